/*
 * Drawer click handler that hands its activity to TimeFormatter's shared instance to share the
 * app, then toggles that activity's drawer; the clicked view is ignored.
 */
package com.example.dev.activities;

import android.view.View;

import com.example.dev.util.TimeFormatter;

final class ShareAppClickListener implements View.OnClickListener {

    /**
     * The same activity goes to both calls in onClick.
     */
    final BaseActivity activity;

    ShareAppClickListener(BaseActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(View it) {
        // Runs the first menu option through the shared TimeFormatter instance, then toggles the
        // activity's drawer.
        TimeFormatter.Instance.getInstance().shareApp(activity);
        BaseActivity.toggleDrawerOf(activity);
    }

}
