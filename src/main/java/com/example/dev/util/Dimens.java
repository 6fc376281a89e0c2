/*
 * Converts dp to pixels with the app's display density, and builds File paths inside a folder
 * named after the app under external storage.
 */
package com.example.dev.util;

import android.content.Context;
import android.os.Environment;

import com.example.dev.App;
import com.thetamobile.slowmo.video.editor.R;

import java.io.File;

public class Dimens {
    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * App.Companion.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }


    public static File createFile(Context context, String folderName, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));

        File file = new File(folder, folderName);
        // Only the folders are created; the returned file itself is not.
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, fileName);
    }

}
