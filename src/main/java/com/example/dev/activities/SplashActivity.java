/*
 * Launch screen with no layout of its own; it only posts LaunchMainRunnable on the main looper, so
 * the next screen starts 1000 ms after creation.
 */
package com.example.dev.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen opens after a short delay; LaunchMainRunnable finishes this activity.
        new Handler(Looper.getMainLooper()).postDelayed(new LaunchMainRunnable(this), 1000);
    }
}
