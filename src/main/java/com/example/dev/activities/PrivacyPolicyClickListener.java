/*
 * Drawer click handler that hands its activity to TimeFormatter's shared instance to open the
 * privacy policy, then toggles that activity's drawer; the clicked view is ignored.
 */
package com.example.dev.activities;

import android.view.View;

import com.example.dev.util.TimeFormatter;

final class PrivacyPolicyClickListener implements View.OnClickListener {

    /**
     * The same activity goes to both calls in onClick.
     */
    final BaseActivity activity;

    PrivacyPolicyClickListener(BaseActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(View it) {
        // Runs the second menu option through the shared TimeFormatter instance, then toggles the
        // activity's drawer.
        TimeFormatter.Instance.getInstance().openPrivacyPolicy(activity);
        BaseActivity.toggleDrawerOf(activity);
    }

}
