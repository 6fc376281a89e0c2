package com.example.dev.custom;

import android.view.View;

final class RightFrameListener implements View.OnClickListener {

    private final ProgressDialogBase owner;

    RightFrameListener(ProgressDialogBase progressDialogBase) {
        owner = progressDialogBase;
    }

    @Override
    public final void onClick(View view) {
        // The right button calls onDialogDismissed, which in the export dialog stops the service.
        owner.onDialogDismissed(ProgressDialogBase.getDialog(owner));
    }
}
