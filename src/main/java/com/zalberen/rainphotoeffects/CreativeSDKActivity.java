/*
 * Sends the stored photo URI to whatever app handles ACTION_EDIT, and finishes in every path: at
 * once when no such app exists, otherwise after the editor answers.
 */
package com.zalberen.rainphotoeffects;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hands the photo on show to an image editor app. An edited image becomes the photo on show, and
 * the result code 321 tells MainActivity to show it.
 */
public class CreativeSDKActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent edit = new Intent(Intent.ACTION_EDIT);
        edit.setDataAndType(Utils.getImageURI(), "image/*");
        // Without these grants the editor could not open the content URI or write back to it.
        edit.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(edit, REQUEST_CODE_EDIT);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or an answer without a URI, leaves the stored URI alone and the result at its
        // default, cancelled.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Utils.setImageURI(data.getData());
            setResult(321);
        }
        finish();
    }
}
