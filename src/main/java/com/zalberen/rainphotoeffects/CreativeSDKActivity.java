package com.zalberen.rainphotoeffects;

import android.support.v7.app.AppCompatActivity;

public class CreativeSDKActivity extends AppCompatActivity {
}
