/*
 * Shows the user's picture under a looping rain frame animation, lets the user pick one of five
 * effects from a horizontal list, and records the screen to a video. A locked effect is unlocked
 * once by accepting the rate dialog, and after that by a rewarded video or, when none is loaded,
 * an interstitial ad; each route sets the shared unlocked flag and replays the animation. Saving
 * runs as a chain: save asks for a duration, permissionDialog asks for capture permission,
 * onActivityResult starts the recorder and countDown, and the timer's end releases the encoders
 * and opens the save screen. isFinish is shared by onPause and the timer to decide which of them
 * releases the encoders.
 */
package com.zalberen.rainphotoeffects;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    View decorView; // for Full Screen
    int uiOptions; // for Full Screen
    ImageView image;
    /**
     * Thumbnails. Position i here must match position i in allEffectArray and in
     * EffectsAdapter.unlocked.
     */
    public int[] mThumbnails = {R.drawable.rain1t, R.drawable.rain2t, R.drawable.rain3t, R.drawable.rain4t, R.drawable.rain5t};
    EffectsAdapter effectsAdapter;
    AlertDialog alertDialog;
    private FramesSequenceAnimation framesSequenceAnimation = null;
    HorizontalListView hlv;
    ImageView effects;
    TextView timmer;
    private MediaProjectionManager mMediaProjectionManager;
    private ImageView userImage;
    private static final int REQUEST_CODE_CAPTURE_PERM = 1234;
    RelativeLayout mainLayout;
    RewardedVideoAd rewardedVideoAd;
    SeekBar seekBar;
    /**
     * Frame resource arrays, one per effect, in the same order as mThumbnails.
     */
    int[] allEffectArray = {R.array.rain1, R.array.rain2, R.array.rain3, R.array.rain4, R.array.rain5};
    int effectPositon = 0;
    int tempPosition;
    private boolean isCheck = false;
    /**
     * Set to a fresh Math.random() value in [0, 1) on each save; static, so it can be read without
     * the activity instance.
     */
    public static float randomVideo;
    RelativeLayout ratioLayout;
    RelativeLayout header;
    private int elapsedSeconds = 0;
    private int fps = 20;
    ScreenRecorder screenRecorder;
    /**
     * Shared by onPause and the countdown. Each duration button sets it to true before the
     * permission screen appears, and the pause caused by that screen only sets it back to false.
     * Any later pause during recording releases the encoders and sets it to true, so onFinish
     * skips its own release and does not open the save screen.
     */
    private boolean isFinish = false;
    /**
     * Countdown length in milliseconds: 16000, 11000 or 6000 for the 15, 10 and 5 second choices,
     * each one second more than its label.
     */
    long time;
    RelativeLayout main_frame;
    ImageView saveImageView;
    InterstitialAd anotherInterstitialAd;
    SharedPreferences sharedPreferences;

    int m = 1;
    private boolean isElseCalled = false;
    /**
     * Read from the preference key "RatedValue". Once it is true, a locked pick opens the video
     * dialog instead of the rate dialog.
     */
    boolean ratedValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // Loads the rewarded video at start so it can be ready by the time a locked effect is
        // picked. This activity receives its callbacks.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardLoadAd();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ratedValue = sharedPreferences.getBoolean("RatedValue", false);

        header = (RelativeLayout) findViewById(R.id.headerLayout);
        hlv = (HorizontalListView) findViewById(R.id.hlv);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        effects = (ImageView) findViewById(R.id.effects);

        effectsAdapter = new EffectsAdapter(this, mThumbnails);
        hlv.setAdapter(effectsAdapter);

        timmer = (TextView) findViewById(R.id.countDown);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        main_frame = (RelativeLayout) findViewById(R.id.screen_view_anim_layout);

        ratioLayout = (RelativeLayout) findViewById(R.id.ratioLayout);

        anotherInterstitialAd = new InterstitialAd(this);
        anotherInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Fallback unlock: closing the interstitial unlocks the position remembered in
        // tempPosition, shows that effect, redraws the list and requests the next ad.
        anotherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                effectPositon = tempPosition;
                EffectsAdapter.unlocked[tempPosition] = true;
                onShowAnimByFrame();
                effectsAdapter.notifyDataSetChanged();
                anotherloadAd();
            }
        });
        anotherloadAd();

        // Makes the effect area a square as wide as the screen. For example, a display 1080 pixels
        // wide gives a 1080 by 1080 area.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ratioLayout.getLayoutParams();
        lp.width = width;
        lp.height = width;
        ratioLayout.setLayoutParams(lp);

        saveImageView = (ImageView) findViewById(R.id.save);

        userImage = (ImageView) findViewById(R.id.userImage);
        // show the image chosen by the user
        userImage.setImageBitmap(UserObject.getmBitmap());

        image = (ImageView) findViewById(R.id.screen_view_anim);

        // Created once, with the first effect. onShowAnimByFrame later swaps its frames and rate
        // instead of building a new one.
        framesSequenceAnimation = new FramesSequenceAnimation(this, image, allEffectArray[0], fps);

        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Unlocked effects play at once. Locked ones need a network connection, because
                // both unlock routes go online: the store page or an ad.
                if (EffectsAdapter.unlocked[position]) {
                    effectPositon = position;
                    onShowAnimByFrame();
                } else {

                    if (Utils.isNetworkAvailable(MainActivity.this)) {

                        // The rate dialog is offered until Ok is pressed once. Ok unlocks the
                        // effect, stores RatedValue and opens the store page, and later locked
                        // picks go to the video dialog.
                        if (!ratedValue) {
                            new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage("RateUs 5 Star and Review to unlock effect.")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Tracker t = ((MainApplication) getApplication()).getTracker(
                                                    MainApplication.TrackerName.APP_TRACKER);
                                            t.enableAdvertisingIdCollection(true);

                                            t.setScreenName("Ok RateUs");
                                            t.send(new HitBuilders.ScreenViewBuilder().build());

                                            // The unlock happens as soon as Ok is pressed, before
                                            // the store opens, so it does not depend on a rating
                                            // actually being left.
                                            effectPositon = position;
                                            EffectsAdapter.unlocked[position] = true;
                                            onShowAnimByFrame();
                                            effectsAdapter.notifyDataSetChanged();

                                            // commit writes synchronously, so the flag is saved
                                            // before the store activity starts.
                                            sharedPreferences.edit().putBoolean("RatedValue", true).commit();
                                            ratedValue = true;

                                            String packageName = getPackageName();
                                            // Tries the store app first and falls back to the web
                                            // page when no activity handles the app scheme.
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                            }
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Tracker t = ((MainApplication) getApplication()).getTracker(
                                                    MainApplication.TrackerName.APP_TRACKER);
                                            t.enableAdvertisingIdCollection(true);

                                            t.setScreenName("Cancel RateUs");
                                            t.send(new HitBuilders.ScreenViewBuilder().build());
                                        }
                                    })
                                    .show();
                        } else {

                            new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage("Watch Video to unlock effect.")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Tracker t = ((MainApplication) getApplication()).getTracker(
                                                    MainApplication.TrackerName.APP_TRACKER);
                                            t.enableAdvertisingIdCollection(true);

                                            t.setScreenName("Ok Rewarded");
                                            t.send(new HitBuilders.ScreenViewBuilder().build());

                                            // Remembered here because the unlock happens later, in
                                            // an ad callback that receives no position.
                                            tempPosition = position;


                                            // The rewarded video is preferred. If neither ad is
                                            // loaded, nothing is shown and the effect stays
                                            // locked.
                                            if (rewardedVideoAd.isLoaded()) {

                                                rewardedVideoAd.show();
                                            } else if (anotherInterstitialAd.isLoaded()) {
                                                anotherInterstitialAd.show();

                                            }
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Tracker t = ((MainApplication) getApplication()).getTracker(
                                                    MainApplication.TrackerName.APP_TRACKER);
                                            t.enableAdvertisingIdCollection(true);

                                            t.setScreenName("Cancel Rewarded");
                                            t.send(new HitBuilders.ScreenViewBuilder().build());
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("No internet connection!")
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                }
            }
        });



        // ACTION_DOWN falls through to the same break as move and up, so those three are consumed
        // by the main layout. Any other action is left unconsumed.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean consumed = true;
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:


                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        consumed = false;
                        break;
                }

                return consumed;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by 5 frames per second, so progress 0 gives 5 fps. Every
                // change restarts the animation at the new rate.
                fps = progress + 5;
                onShowAnimByFrame();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Tracker t = ((MainApplication) this.getApplication()).getTracker(
                MainApplication.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Change Effect Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());


    }

    @Override
    protected void onStart() {
        Log.e("MainActivity", "onStart is called");

        // Restores the controls and hides the timer, undoing what onActivityResult hides for a
        // recording.
        hlv.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        effects.setVisibility(View.VISIBLE);
        timmer.setVisibility(View.INVISIBLE);
        super.onStart();
    }

    @Override
    protected void onPause() {

        Log.e("MainActivity", "onPause isCalled");
        Log.e("MainActivity", "checking onPause" + isFinish);

        // The first pause after a duration choice comes from the permission screen and only clears
        // the flag. Any other pause tries to stop the recorder, and exceptions from that attempt
        // are ignored.
        if (isFinish) {
            isFinish = false;
        } else {
            try {
                isFinish = true;
                screenRecorder.releaseEncoders();
            } catch (Exception e) {

            }
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // For the capture-permission result, hides the controls and shows the timer so that only
        // the effect area is recorded. Other results, such as the editor's, leave them alone.
        if (requestCode == REQUEST_CODE_CAPTURE_PERM) {
            header.setVisibility(View.INVISIBLE);
            hlv.setVisibility(View.INVISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            effects.setVisibility(View.INVISIBLE);
            timmer.setVisibility(View.VISIBLE);
            timmer.setText("00:00");
        }
        Log.e("MainActivity", "onActivityResult is called");
        // Result 321 for request 123 comes back from the editor opened in effects(), and the
        // picture is then reloaded from the uri held by Utils.
        if (resultCode == 321 && requestCode == 123) {
            userImage.setImageURI(Utils.getImageURI());
        }

        // Waits one second before acting on the capture result. On RESULT_OK it builds the media
        // projection from the granted intent, starts the countdown and begins recording; on any
        // other result the controls are shown again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (REQUEST_CODE_CAPTURE_PERM == requestCode) {
                    if (resultCode == RESULT_OK) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            screenRecorder.mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode,
                                    intent);
                            countDown();
                        }
                        // Called after mMediaProjection has been assigned on API 21 and above.
                        screenRecorder.startRecording();
                    } else {
                        header.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.VISIBLE);
                        hlv.setVisibility(View.VISIBLE);
                        effects.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        Log.e("MainActivity", "onResume is called");
        super.onResume();
        // Runs on every resume, so immersive mode and the animation are applied again after
        // another screen, such as the permission, editor or ad screen, was on top.
        hideStatusBar();
        onShowAnimByFrame();

    }

    public void hideStatusBar() {
        decorView = getWindow().getDecorView();
        // Hide the status bar and the navigation bar

        uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY - Use this flag with one or more of the others
        // SYSTEM_UI_FLAG_FULLSCREEN - Hide the status bar
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION - Hide the navigation bar
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onDestroy() {
        // Detaching the listener stops the ad object from calling back into an activity that is
        // being destroyed.
        rewardedVideoAd.setRewardedVideoAdListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here, so they do nothing while this screen is in front.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Points the single shared animation at the frames of the current effect and the current fps,
     * then starts it. It runs after every effect change, speed change, unlock and resume.
     */
    private void onShowAnimByFrame() {
        Log.e("MainActivity", "positon" + effectPositon);
        framesSequenceAnimation.changeAnimation(image, allEffectArray[effectPositon], fps);

        framesSequenceAnimation.start();
    }

    /**
     * Entry point of the recording chain, reached from the save button.
     */
    public void save(View v) {


        randomVideo = (float) Math.random();
        showTimmerDialog();
    }

    public void permissionDialog() {

        // A new recorder is made for each save before the permission result arrives, because
        // onActivityResult, onPause and the countdown all use this field.
        screenRecorder = new ScreenRecorder(this);
        Intent permissionIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            permissionIntent = mMediaProjectionManager.createScreenCaptureIntent();
        }
        startActivityForResult(permissionIntent, REQUEST_CODE_CAPTURE_PERM);
    }

    public void showTimmerDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Select Duration Of The Video")
                .setCancelable(true)
                .setPositiveButton("15 Sec", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        time = 16000;
                        permissionDialog();
                        dialog.cancel();
                        // Set after permissionDialog so the pause caused by the permission screen
                        // only clears the flag, leaving the new recorder untouched.
                        isFinish = true;

                    }
                })
                .setNeutralButton("5 Sec", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        time = 6000;
                        permissionDialog();
                        dialog.cancel();
                        isFinish = true;

                    }
                })
                .setNegativeButton("10 Sec", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        time = 11000;
                        permissionDialog();
                        dialog.cancel();
                        isFinish = true;
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    public void countDown() {


        // Each tick adds one second to the label, with a leading zero for single digits. An
        // elapsed value of 8 becomes "00:09" and 9 becomes "00:10".
        new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.e("MainActivity", "countdown" + isFinish);
                if (elapsedSeconds <= 8) {
                    timmer.setText("00:0" + ++elapsedSeconds);
                } else {
                    timmer.setText("00:" + ++elapsedSeconds);
                }

            }

            // The counter resets for the next recording. Encoders are released and SaveActivity
            // opened only while isFinish is false, meaning onPause has not already stopped the
            // recording.
            public void onFinish() {
                elapsedSeconds = 0;
                if (!isFinish) {
                    screenRecorder.releaseEncoders();
                    Intent saveIntent = new Intent(MainActivity.this, SaveActivity.class);
                    startActivity(saveIntent);
                }
            }
        }.start();
    }


    /**
     * Releases the encoders without changing isFinish, so the running countdown still opens the
     * save screen when it ends.
     */
    public void stopRecording(View v) {
        screenRecorder.releaseEncoders();
    }

    /**
     * Asks before finishing, because the system back key is ignored in onBackPressed.
     */
    public void back(View v) {
        new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Do you want to go to home page?")
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.No), null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // The back key does nothing. Leaving goes only through the confirmation in back().
        return;
    }

    public void effects(View v) {
        Log.e("MainActivity", "uri path" + Utils.getImageURI());
        Intent intent = new Intent(MainActivity.this, CreativeSDKActivity.class);
        // Request code 123 pairs with result 321 in onActivityResult to load the edited image.
        startActivityForResult(intent, 123);
    }


    /**
     * Requests an ad only when none is loaded, so the reload after each close never replaces an ad
     * that is ready.
     */
    private void anotherloadAd() {
        if (!anotherInterstitialAd.isLoaded())
            anotherInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void rewardLoadAd() {
        if (!rewardedVideoAd.isLoaded())
            rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                    new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Each closed video starts loading the next one, so a video can be ready for the next
        // locked pick.
        rewardLoadAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // Unlocks the position remembered in the video dialog and shows it at once. The flag is
        // held only in the static array shared with the adapter.
        effectPositon = tempPosition;
        EffectsAdapter.unlocked[tempPosition] = true;
        onShowAnimByFrame();
        effectsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
}
