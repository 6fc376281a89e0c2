/*
 * Gathers app-wide helpers behind a lazily created singleton reached through
 * Instance.getInstance(). It converts between milliseconds and clock text, which FfmpegCallback
 * relies on to read ffmpeg's time= field. It also lists mp4 videos from MediaStore as VideoItems,
 * probes files for video and audio tracks, and tints a TextView with a gradient. Finally, it
 * launches store, share and privacy-policy intents. parseTime lets a parse failure escape as an
 * unchecked exception.
 */
package com.example.dev.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.widget.TextView;

import com.example.dev.common.AppConstants;
import com.example.dev.task.VideoItem;
import com.thetamobile.slowmo.video.editor.R;



import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeFormatter {
    private static TimeFormatter instance;
    public static final Companion Instance = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates the shared instance on the first call and returns that same instance afterwards.
         */
        public final TimeFormatter getInstance() {
            if (TimeFormatter.instance == null) {
                TimeFormatter.instance = new TimeFormatter();
            }
            return TimeFormatter.instance;
        }
    }

    /**
     * Hours are not wrapped at 24, and two-digit padding is a minimum. 3725000 ms gives 3725 s, so
     * 01:02:05. 62500 ms drops the fraction and gives 00:01:02, because below one hour the hours
     * part is 00.
     */
    public final String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
        String minutesText = minutes < 10 ? "0" + minutes : "" + minutes;
        String hoursText = hours < 10 ? "0" + hours : "" + hours;
        if (hours > 0) {
            return hoursText + ':' + minutesText + ':' + secondsText;
        }
        return "00:" + minutesText + ':' + secondsText;
    }

    public final List<VideoItem> getVideos(Context context) {
        List<VideoItem> videos = new ArrayList();
        // Only the path, display name and duration columns are read. No selection or sort is
        // passed, so every external video row is visited in provider order.
        String[] projection = new String[]{MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            Cursor cursor = query;
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    String videoName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    // The .mp4 check is case-sensitive and rows with zero duration are skipped;
                    // the long duration is narrowed to int milliseconds.
                    if (videoName.endsWith(".mp4") && duration > 0) {
                        videos.add(new VideoItem(videoName, videoPath, "", (int) duration));
                    }
                } while (cursor.moveToNext());
            } else {
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return videos;
    }


    public final void applyGradient(Context mContext, TextView view) {
        // The gradient runs from the text's top-left corner to a point one text-width across and
        // one text-size down, with CLAMP holding the end colors beyond it. It is set on the view's
        // own paint.
        Shader textShader = new LinearGradient(0.0f, 0.0f, view.getPaint().measureText(view.getText().toString()), view.getTextSize(), mContext.getResources().getColor(R.color.gradient1), mContext.getResources().getColor(R.color.gradient2), Shader.TileMode.CLAMP);
        TextPaint paint = view.getPaint();
        paint.setShader(textShader);
    }

    public final boolean hasVideo(Context context, String videoPath) {
        boolean result = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Uses the Context and Uri form of setDataSource, so content URIs resolve as well as
            // file URIs; any failure reports no video.
            retriever.setDataSource(context, Uri.parse(videoPath));
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            release(retriever);
        }
        return result;
    }

    public final boolean hasAudio(String path) {
        boolean result = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Takes a plain file path; an unreadable file or missing metadata answers false.
            retriever.setDataSource(path);
            result = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (Exception e) {
        } finally {
            release(retriever);
        }
        return result;
    }

    // Frees the retriever's native resources; a failure to release changes no answer.
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
        }
    }

    /**
     * Expects HH:mm:ss with a decimal fraction, e.g. "00:01:02.500" or ffmpeg's "00:01:02.50" give
     * 62500. The int result holds up to about 24.8 days.
     */
    public final int parseTime(String time) {
        // The fraction is read as milliseconds, so it is first made three digits long.
        int dot = time.indexOf('.');
        if (dot >= 0) {
            // Pads, then cuts to three fraction digits: "00:01:02.5" becomes "00:01:02.500", and a
            // longer fraction is truncated.
            time = (time + "00").substring(0, dot + 4);
        }
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
            // With UTC, the parsed Date's epoch offset equals the elapsed time itself; a local
            // zone would shift it by the zone offset.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = df.parse(time);
            if (date != null) {
                return (int) date.getTime();
            }
            return 0;
        } catch (ParseException e) {
            // A string with no '.' cannot match the pattern, so its ParseException leaves here
            // undeclared.
            throw sneakyThrow(e);
        }
    }


    public final void openDeveloperPage(Context context) {
        try {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public final void openAppPage(Context context, String appID) {

        try {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PLAY_STORE_URL + appID));
                // NEW_TASK lets a non-Activity context start the store page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no activity resolves the store link, nothing is started.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                // Fall back to the developer page in the market app

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=com.example.videoapp"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }

                } catch (ActivityNotFoundException exx) {
                    exx.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public final void shareApp(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The subject and body both carry the pitch plus the store link for this package.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Check out this app with some amazing features\n" + AppConstants.PLAY_STORE_URL + context.getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out this app with some amazing features\n" + Uri
                .parse(AppConstants.PLAY_STORE_URL + context.getPackageName()).toString());


        sharingIntent.setType("text/plain");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser lets the user pick any app that accepts plain text.
        context.startActivity(Intent.createChooser(sharingIntent, "Share App"));
    }


    public final void openPrivacyPolicy(Context context) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://s3-us-west-2.amazonaws.com/example-bucket/PrivacyPolicy.htm"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            // Any failure to open the policy page falls back to a store page.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppConstants.PLAY_STORE_URL + "YOUR_DEVELOPER_ID"));
            context.startActivity(intent);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
