/*
 * On click, calls openAppPage with the activity and the activity's own package name, then calls
 * BaseActivity.toggleDrawerOf on the same activity.
 */
package com.example.dev.activities;

import android.view.View;

import com.example.dev.util.TimeFormatter;

final class RateAppClickListener implements View.OnClickListener {

    final BaseActivity activity;

    RateAppClickListener(BaseActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(View it) {
        TimeFormatter.Instance.getInstance().openAppPage(activity, activity.getPackageName());
        BaseActivity.toggleDrawerOf(activity);
    }

}
