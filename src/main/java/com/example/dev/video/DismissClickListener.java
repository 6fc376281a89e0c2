/*
 * Click handler that closes the AlertDialog it was built with, for use by a view inside that
 * dialog.
 */
package com.example.dev.video;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
