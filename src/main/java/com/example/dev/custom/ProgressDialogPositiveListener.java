/*
 * Click handler for the progress dialog's right button. It reads the owner's Dialog through
 * getDialog when clicked, not when constructed, and passes it to onPositiveClick.
 */
package com.example.dev.custom;

import android.view.View;

final class ProgressDialogPositiveListener implements View.OnClickListener {

    private final ProgressDialogBase owner;

    ProgressDialogPositiveListener(ProgressDialogBase progressDialogBase) {
        owner = progressDialogBase;
    }

    @Override
    public final void onClick(View view) {
        // The right button calls onPositiveClick, which in the export dialog stops the service.
        owner.onPositiveClick(ProgressDialogBase.getDialog(owner));
    }
}
