package com.example.dev.custom;

import android.view.View;

final class LeftFrameListener implements View.OnClickListener {

    private final ProgressDialogBase owner;

    LeftFrameListener(ProgressDialogBase progressDialogBase) {
        owner = progressDialogBase;
    }

    @Override
    public final void onClick(View view) {
        // The left button is wired to onDialogCreated, so that hook is this button's handler.
        owner.onDialogCreated(ProgressDialogBase.getDialog(owner));
    }
}
