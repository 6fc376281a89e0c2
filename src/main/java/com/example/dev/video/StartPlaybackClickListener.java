/*
 * On click, posts the fragment's update runnable with no delay, starts the VideoView, and hides
 * the play button.
 */
package com.example.dev.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import app.view.ids.ViewIds;

final class StartPlaybackClickListener implements View.OnClickListener {

    final SloMoFragment player;

    StartPlaybackClickListener(SloMoFragment player) {
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        SloMoFragment.getHandler(this.player).post(SloMoFragment.getUpdateRunnable(this.player));
        ((VideoView)this.player._$_findCachedViewById(ViewIds.video_player)).start();
        ImageView playButton = (ImageView)this.player._$_findCachedViewById(ViewIds.iv_play_video);
        // GONE also removes the button from layout, unlike INVISIBLE.
        playButton.setVisibility(View.GONE);
    }
}
