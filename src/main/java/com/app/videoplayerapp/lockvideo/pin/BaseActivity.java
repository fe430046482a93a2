/*
 * Base activity whose onCreate stores the instance in the public activity field and then builds a
 * PinSettings helper from it for subclasses.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected PinSettings helper;
    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=BaseActivity.this;
        helper = new PinSettings(activity);

    }


}
