/*
 * Runs one background step that grabs a video frame for VideoTimelineView and crops it to the
 * thumbnail size. Back on the UI thread, the step appends the frame and starts the next step. Each
 * task handles one index, so the view's frames load one after another in order.
 */
package com.example.dev.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

class ThumbnailTask extends AsyncTask<Integer, Integer, Bitmap> {
    final VideoTimelineView view;

    ThumbnailTask(VideoTimelineView videoTimelineView) {
        view = videoTimelineView;
    }

    private int index = 0;

    @Override
    protected Bitmap doInBackground(Integer... integers) {
        // The index is kept for onPostExecute, which chains to the following frame.
        index = integers[0];
        if (isCancelled()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // frameInterval is in milliseconds and getFrameAtTime takes microseconds, hence the
            // factor of 1000; the nearest sync frame is taken. Exceptions are swallowed below.
            bitmap = view.retriever.getFrameAtTime(view.frameInterval * index * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (isCancelled()) {
                return null;
            }
            if (bitmap != null) {
                Bitmap createdBitmap = Bitmap.createBitmap(view.thumbWidth, view.thumbHeight, bitmap.getConfig());
                Canvas canvas = new Canvas(createdBitmap);

                float scaleX = view.thumbWidth / (float) bitmap.getWidth();
                float scaleY = view.thumbHeight / (float) bitmap.getHeight();
                // The larger scale covers the whole thumbnail, and the overflow is cut off evenly
                // on both sides. For example, a 1920 x 1080 frame fitted into 160 x 160 gives
                // scale 0.148, a 284 x 160 drawing and left -62.
                float scale = scaleX > scaleY ? scaleX : scaleY;
                int width = (int) (bitmap.getWidth() * scale);
                int height = (int) (bitmap.getHeight() * scale);
                Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                int left = (view.thumbWidth - width) / 2;
                int top = (view.thumbHeight - height) / 2;
                Rect destRect = new Rect(left, top, left + width, top + height);
                canvas.drawBitmap(bitmap, srcRect, destRect, null);
                bitmap.recycle();
                bitmap = createdBitmap;
            }
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (!isCancelled()) {
            // A null frame is still added, so list positions stay in step with indices. The chain
            // continues while index < thumbCount, so indices 0 through thumbCount are fetched. A
            // cancelled task adds nothing and stops the chain.
            view.thumbs.add(bitmap);
            view.invalidate();
            if (index < view.thumbCount) {
                view.loadThumbs(index + 1);
            }
        }
    }
}
