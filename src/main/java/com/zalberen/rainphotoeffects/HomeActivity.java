/*
 * Checks permissions on creation. Each tap of the choose control checks again and opens a content
 * picker only when that check passes. The picked URI is decoded into a bitmap. On success the
 * bitmap and the URI are stored in UserObject and Utils, and the effect screen is started.
 */
package com.zalberen.rainphotoeffects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.github.clans.fab.TouchWorkingChangeIconColor;

import java.io.IOException;
import java.io.InputStream;

/**
 * The home page: asks for the permissions, lets the user choose a photo and opens the effect
 * screen with it.
 */
public class HomeActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Permission_Utility.checkPermission(this, this, true);

        ImageView choose = (ImageView) findViewById(R.id.choose);
        new TouchWorkingChangeIconColor(Color.WHITE, Color.YELLOW).setColorView(choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Permission_Utility.checkPermission(HomeActivity.this, HomeActivity.this, false)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancel or an answer with no URI is ignored.
        if (requestCode != REQUEST_CODE_CHOOSE_PHOTO || resultCode != RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A stream that is not a decodable image yields null. Then nothing is stored and the
            // effect screen does not open.
            if (bitmap == null) {
                return;
            }
            // Both are stored before the effect screen starts, so they are in place when it is
            // created.
            UserObject.setmBitmap(bitmap);
            Utils.setImageURI(uri);
            startActivity(new Intent(this, MainActivity.class));
        } catch (IOException e) {
            // An unreadable URI, such as a missing file, is logged and the user stays on this
            // screen.
            Log.e("HomeActivity", "cannot read " + uri, e);
        }
    }
}
