/*
 * Click handler for the dialog's right button: at click time it fetches the owner's Dialog, which
 * is null if it was never built, and passes it to onConfirm.
 */
package com.example.dev.custom;

import android.view.View;

final class ConfirmDialogPositiveListener implements View.OnClickListener {

    private final ConfirmDialog owner;

    ConfirmDialogPositiveListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        // The right button routes to onConfirm. The subclass decides whether to dismiss.
        owner.onConfirm(ConfirmDialog.getDialog(owner));
    }
}
