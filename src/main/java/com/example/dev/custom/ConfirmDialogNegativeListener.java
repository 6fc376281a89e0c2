/*
 * Click handler for the dialog's left button: at click time it fetches the owner's Dialog, which
 * is null if it was never built, and passes it to onCancel.
 */
package com.example.dev.custom;

import android.view.View;

final class ConfirmDialogNegativeListener implements View.OnClickListener {

    private final ConfirmDialog owner;

    ConfirmDialogNegativeListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        // The left button always routes to onCancel. Dismissal is left to the subclass.
        owner.onCancel(ConfirmDialog.getDialog(owner));
    }
}
