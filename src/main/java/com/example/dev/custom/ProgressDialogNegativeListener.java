/*
 * Click handler that fetches the owning ProgressDialogBase's Dialog through the static getDialog
 * accessor at click time and passes it to onNegativeClick.
 */
package com.example.dev.custom;

import android.view.View;

final class ProgressDialogNegativeListener implements View.OnClickListener {

    private final ProgressDialogBase owner;

    ProgressDialogNegativeListener(ProgressDialogBase progressDialogBase) {
        owner = progressDialogBase;
    }

    @Override
    public final void onClick(View view) {
        owner.onNegativeClick(ProgressDialogBase.getDialog(owner));
    }
}
