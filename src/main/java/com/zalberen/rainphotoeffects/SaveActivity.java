package com.zalberen.rainphotoeffects;

import android.support.v7.app.AppCompatActivity;

public class SaveActivity extends AppCompatActivity {
}
