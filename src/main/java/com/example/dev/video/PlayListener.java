/*
 * On click, posts the fragment's progress runnable on its handler, starts the VideoView and hides
 * the play icon. It does not check whether playback is already running, so each click posts the
 * runnable again.
 */
package com.example.dev.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.thetamobile.slowmo.video.editor.R;

/**
 * start reloading the seek bar progress with the current video playing position
 */
final class PlayListener implements View.OnClickListener {

    private final FinalVideoFragment2 fragment;

    PlayListener(FinalVideoFragment2 finalVideoFragment2) {
        fragment = finalVideoFragment2;
    }

    @Override
    public final void onClick(View view) {
        FinalVideoFragment2.getHandler(fragment).post(FinalVideoFragment2.getProgressRunnable(fragment));
        ((VideoView) fragment._$_findCachedViewById(R.id.video_player)).start();
        ImageView imageView = (ImageView) fragment._$_findCachedViewById(R.id.iv_play_video);
        imageView.setVisibility(View.GONE);
    }
}
