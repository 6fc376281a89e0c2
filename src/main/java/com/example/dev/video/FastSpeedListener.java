/*
 * On click, packs the fragment's video path, name and current duration with the speed label 2X
 * into a Bundle and passes it to applyBundle. The keys match those of SlowSpeedListener; only the
 * speed label differs.
 */
package com.example.dev.video;

import android.os.Bundle;
import android.view.View;

/**
 * Set the speed of the video to 2.0x
 */
final class FastSpeedListener implements View.OnClickListener {

    private final FinalVideoFragment2 fragment;

    FastSpeedListener(FinalVideoFragment2 finalVideoFragment) {
        fragment = finalVideoFragment;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();

        bundle.putString("path", FinalVideoFragment2.getPath(fragment));
        bundle.putString("video_name", FinalVideoFragment2.getVideoName(fragment));
        bundle.putInt("video_duration", FinalVideoFragment2.getCurrentDuration(fragment));
        bundle.putString("selected_speed", "2X");
        FinalVideoFragment2.applyBundle(fragment, bundle);
    }
}
