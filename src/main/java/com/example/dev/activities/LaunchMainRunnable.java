/*
 * Opens BaseActivity and then finishes SplashActivity, so back does not return to the splash
 * screen.
 */
package com.example.dev.activities;

import android.content.Intent;

final class LaunchMainRunnable implements Runnable {

    final SplashActivity activity;

    LaunchMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(new Intent(activity, BaseActivity.class));
        activity.finish();
    }
}
