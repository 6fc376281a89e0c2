package com.example.dev.video;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.thetamobile.slowmo.video.editor.R;

import java.io.File;

/**
 * Mute the sound of the video
 */
final class MuteListener implements View.OnClickListener {

    private final FinalVideoFragment2 fragment;

    MuteListener(FinalVideoFragment2 finalVideoFragment) {
        fragment = finalVideoFragment;
    }

    @Override
    public final void onClick(View view) {
        // The output folder is <external storage>/<app name>/Final Videos and is created on
        // demand.
        File externalFilesDir = Environment.getExternalStorageDirectory();
        Context context = fragment.getContext();
        String appName = context.getResources().getString(R.string.app_name);
        File appDir = new File(externalFilesDir, appName);
        File finalVideosDir = new File(appDir, "Final Videos");

        if (!finalVideosDir.exists()) {
            finalVideosDir.mkdirs();
        }

        // The output name is the source name with a "no_sound_" prefix. An existing file of that
        // name is deleted only once the user has confirmed.
        FinalVideoFragment2.setVideoFile(fragment, new File(finalVideosDir, "no_sound_" + FinalVideoFragment2.getVideoName(fragment)));
        // "-c copy" with "-an" copies the streams without re-encoding and drops the audio. "-y"
        // lets ffmpeg overwrite the output.
        String[] command = {"-y", "-i", FinalVideoFragment2.getPath(fragment), "-c", "copy", "-an", "" + FinalVideoFragment2.getVideoFile(fragment).getAbsolutePath()};

        FinalVideoFragment2.showConfirmationDialogFor(fragment, "Confirmation",
                "Do you want to mute the video?", "No", "Sure", command);

        FinalVideoFragment2.getConfirmationDialog(fragment).show();
        // Stored after the dialog is shown. The confirm handler reads it as the export's expected
        // duration.
        FinalVideoFragment2.setServiceDuration(fragment, FinalVideoFragment2.getCurrentDuration(fragment));
    }
}
