/*
 * Dialog button handler that closes the dialog and opens the system details screen for this app,
 * whichever button fired it.
 */
package com.example.dev.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    SettingsClickListener(BaseActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens this app's page in the system settings, where the permission can be granted.
        dialog.dismiss();
        // Uri.fromParts builds a package:<name> URI with no fragment, which is how
        // ACTION_APPLICATION_DETAILS_SETTINGS picks the app to show.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

}
