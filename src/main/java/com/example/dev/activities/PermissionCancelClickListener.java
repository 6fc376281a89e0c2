/*
 * Dialog button handler that closes the dialog and then leaves the current screen by popping a
 * fragment from its activity; it does not check which button fired it.
 */
package com.example.dev.activities;

import android.content.DialogInterface;

final class PermissionCancelClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    PermissionCancelClickListener(BaseActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog first, then pops the current fragment from the activity.
        dialog.dismiss();
        activity.popFragment();
    }

}
