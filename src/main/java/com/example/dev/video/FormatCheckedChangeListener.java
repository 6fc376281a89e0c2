/*
 * Radio group listener that copies the checked button's label onto the fragment's done button, so
 * the button always shows the chosen option.
 */
package com.example.dev.video;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.view.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

final class FormatCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final FinalVideoFragment fragment;

    FormatCheckedChangeListener(FinalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The id i is looked up in the group; after clearCheck it is -1, findViewById returns null
        // and the check below throws IllegalStateException.
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
        Button btn_done = (Button) fragment._$_findCachedViewById(ViewIds.btn_done);
        Intrinsics.checkExpressionValueIsNotNull(btn_done, "btn_done");
        Intrinsics.checkExpressionValueIsNotNull(radioButton, "checkRadio");
        btn_done.setText(radioButton.getText());
    }
}
