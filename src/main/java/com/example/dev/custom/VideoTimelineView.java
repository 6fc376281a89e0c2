/*
 * Draws a strip of video frames with two handles that mark a selection as fractions from 0 to 1 of
 * the track. setVideoPath opens a MediaMetadataRetriever and reads the duration. The next onDraw
 * that finds no frames and no task calls loadThumbs(0), which sizes the frames and starts a
 * ThumbnailTask chain that appends one frame per step and redraws. Touch drags move leftProgress
 * and rightProgress within the span limits and report to the TimelineDelegate. release frees the
 * retriever, recycles the frames and cancels the task, and setVideoPath calls it first.
 */
package com.example.dev.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.dev.util.Dimens;
import com.thetamobile.slowmo.video.editor.R;

import java.util.ArrayList;

/**
 * A custom timeline view. Used for selecting video part.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class VideoTimelineView extends View {
    /**
     * Static, so one lock is shared by every instance; it guards only the release of the
     * retriever.
     */
    private static final Object lock = new Object();
    private boolean roundFrames;
    /**
     * The selection edges are fractions of the track width and start as the whole range.
     */
    private float leftProgress;
    private float rightProgress = 1.0f;
    private Paint linePaint;
    private Paint overlayPaint;
    /**
     * These are package-visible so ThumbnailTask can read the frame size, count and spacing that
     * loadThumbs(0) sets.
     */
    int thumbWidth;
    int thumbHeight;
    int thumbCount;
    private long duration;
    /**
     * Milliseconds between sampled frames: the duration divided by thumbCount.
     */
    long frameInterval;
    private boolean draggingLeft;
    private boolean draggingRight;
    private Bitmap leftThumb;
    private Bitmap rightThumb;
    /**
     * The gap between the finger and the handle at ACTION_DOWN. It is subtracted on each move so
     * the handle does not jump under the finger.
     */
    private float touchOffset;
    private TimelineDelegate delegate;
    MediaMetadataRetriever retriever;
    /**
     * Each loadThumbs step sets this and only release clears it, so a non-null value stops onDraw
     * from starting a second load.
     */
    private AsyncTask<Integer, Integer, Bitmap> thumbTask;
    /**
     * Created only by setRoundFrames(true) and read only when roundFrames is set.
     */
    private Rect srcRect;
    private Rect dstRect;
    ArrayList<Bitmap> thumbs = new ArrayList<>();
    /**
     * Span limits as fractions of the track; a minimum of 0 turns the minimum check off.
     */
    private float maxProgressDiff = 1.0f;
    private float minProgressDiff = 0.0f;


    /**
     * Receives drag start and end, plus the new edge value while the matching handle is dragged.
     * Only the dragged handle's callback fires, even when the other edge moves to keep the span
     * limits.
     */
    public interface TimelineDelegate {
        void onLeftProgressChanged(float progress);

        void onRightProgressChanged(float progress);

        void onTouchEnd();

        void onTouchStart();
    }

    /**
     * Resets the selection to the full range, drops old frames and replaces the retriever. If the
     * source cannot be read, the error is swallowed and the retriever is released, so no frames
     * load and the handles do not move.
     */
    public void setVideoPath(String path) {
        release();
        retriever = new MediaMetadataRetriever();
        leftProgress = 0.0f;
        rightProgress = 1.0f;

        try {
            retriever.setDataSource(path);
            // The duration is in milliseconds; a missing value makes parseLong throw, which lands
            // in the catch below.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ignored) {
            release();
        }
        invalidate();
    }

    public VideoTimelineView(Context context) {
        // Made in code, the view gets the same paints and handle bitmaps as from a layout.
        this(context, null);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        overlayPaint = new Paint();
        // Translucent black that dims the frames outside the selection in onDraw.
        overlayPaint.setColor(0x7f000000);

        // Thumb bitmaps are drawn 1.2 times their drawable size
        leftThumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_thumb_left);
        // For example, a 40 x 60 px drawable becomes 48 x 72 px; filtering is off, so pixels are
        // not smoothed.
        leftThumb = Bitmap.createScaledBitmap(leftThumb,
                (int) ((double) leftThumb.getWidth() * 1.2),
                (int) ((double) leftThumb.getHeight() * 1.2),
                false);
        rightThumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_thumb_right);
        rightThumb = Bitmap.createScaledBitmap(rightThumb,
                (int) ((double) rightThumb.getWidth() * 1.2),
                (int) ((double) rightThumb.getHeight() * 1.2),
                false);
    }

    private void drawThumb(float x, boolean pressed, Canvas canvas, boolean isLeft) {
        Bitmap thumb = isLeft ? leftThumb : rightThumb;
        // Centres the handle bitmap on x and places its top 82 dp below the top padding, just
        // below the frame strip and overlays.
        canvas.drawBitmap(thumb, x - thumb.getWidth() / 2, getPaddingTop() + Dimens.dpToPx(82), linePaint);
    }

    public void release() {
        // The retriever is released under the lock and then nulled, so a later call does nothing
        // to it; errors from release are dropped.
        synchronized (lock) {
            try {
                if (retriever != null) {
                    retriever.release();
                    retriever = null;
                }
            } catch (Exception ex) {
                /* ignore */
            }
        }
        // Frames are recycled before the list is cleared, so none of them may be drawn or used
        // after this call.
        for (int a = 0; a < thumbs.size(); a++) {
            Bitmap bitmap = thumbs.get(a);
            if (bitmap != null)
                bitmap.recycle();
        }
        thumbs.clear();
        if (thumbTask != null) {
            // A cancelled task neither adds its frame nor starts the next one, which ends the
            // chain.
            thumbTask.cancel(true);
            thumbTask = null;
        }
    }

    final void loadThumbs(int id) {
        // Without an open retriever nothing loads and thumbTask stays null, so each redraw tries
        // again.
        if (retriever == null) {
            return;
        }
        // Only the first step sizes the frames. Suppose dpToPx(16) is 32 px and dpToPx(80) is 160
        // px on a view 1000 px wide. Square frames then give thumbCount ceil(968 / 80) = 13.
        // Otherwise thumbCount is 968 / 160 = 6, and thumbWidth is ceil(968 / 6) = 162.
        if (id == 0) {
            if (roundFrames) {
                thumbWidth = thumbHeight = Dimens.dpToPx(80);
                thumbCount = (int) Math.ceil((float) (getMeasuredWidth() - Dimens.dpToPx(16)) / (thumbHeight / 2.0f));
            } else {
                thumbHeight = Dimens.dpToPx(80);
                thumbCount = (getMeasuredWidth() - Dimens.dpToPx(16)) / thumbHeight;
                thumbWidth = (int) Math.ceil((float) (getMeasuredWidth() - Dimens.dpToPx(16)) / (float) thumbCount);
            }
            // A 12000 ms video with 6 frames gives 2000 ms. thumbCount is a divisor here, so the
            // measured width must leave room for at least one frame after the 16 dp inset.
            frameInterval = duration / thumbCount;
        }
        thumbTask=new ThumbnailTask(this);
        // The task reads only the first argument, the frame index, and starts the next task from
        // onPostExecute.
        thumbTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, null, null);
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing maps progress over the width minus 36 dp, starting 16 dp in, and the right edge
        // sits 4 dp further right. For example, with a width of 1000 px and dpToPx(n) = 2n, width
        // is 928. leftProgress 0.25 then gives startX 264, and rightProgress 1 gives endX 968.
        int width = getMeasuredWidth() - Dimens.dpToPx(36);
        int startX = (int) (width * leftProgress) + Dimens.dpToPx(16);
        int endX = (int) (width * rightProgress) + Dimens.dpToPx(16) + Dimens.dpToPx(4);

        canvas.save();
        // Clipping keeps frames and overlays inside the track; the handles are drawn after restore
        // so they can extend past it.
        canvas.clipRect(Dimens.dpToPx(16), 0, width + Dimens.dpToPx(20), getMeasuredHeight());
        // Loading starts on the first draw after a new path or a release, and each loaded frame
        // triggers another draw.
        if (thumbs.isEmpty() && thumbTask == null) {
            loadThumbs(0);
        } else {
            int i = 0;
            while (i < thumbs.size()) {
                Bitmap b = thumbs.get(i);
                if (b != null) {
                    // Square frames step by half their width, so they overlap, and are cropped
                    // through srcRect into a 28 dp square. Other frames are drawn at full size
                    // side by side.
                    int x = Dimens.dpToPx(16) + (roundFrames ? thumbWidth / 2 : thumbWidth) * i;
                    int y = Dimens.dpToPx(2);
                    if (roundFrames) {
                        dstRect.set(x, y, x + Dimens.dpToPx(28), y + Dimens.dpToPx(28));
                        canvas.drawBitmap(b, srcRect, dstRect, null);
                    } else {
                        canvas.drawBitmap(b, x, y, null);
                    }
                }
                i++;
            }
        }

        // The overlays span 1 dp to 81 dp vertically, left of startX and right of endX. The edge
        // lines run from the top down to 82 dp plus the top padding.
        int offset = Dimens.dpToPx(1);
        int top = Dimens.dpToPx(82);
        canvas.drawRect(Dimens.dpToPx(16), offset, startX, top - offset, overlayPaint);
        canvas.drawRect(endX, offset, width + Dimens.dpToPx(16) + Dimens.dpToPx(4), top - offset, overlayPaint);
        linePaint.setStrokeWidth(Dimens.dpToPx(1));
        canvas.drawLine(startX, 0, startX, top + getPaddingTop(), linePaint);
        canvas.drawLine(endX, 0, endX, top + getPaddingTop(), linePaint);
        canvas.restore();
        drawThumb(startX, false, canvas, true);
        drawThumb(endX, false, canvas, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        // Touch maps progress over the width minus 32 dp, starting 16 dp in, with no extra offset
        // on the right edge.
        int width = getMeasuredWidth() - Dimens.dpToPx(32);
        int startX = (int) (width * leftProgress) + Dimens.dpToPx(16);
        int endX = (int) (width * rightProgress) + Dimens.dpToPx(16);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // This is asked on every down, even when no handle is hit or nothing is loaded, so
            // parents stop intercepting this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (retriever == null) {
                return false;
            }
            // Each handle accepts touches within 12 dp on either side. The left handle is tested
            // first, so it wins when the zones overlap.
            int additionWidth = Dimens.dpToPx(12);
            if (startX - additionWidth <= x && x <= startX + additionWidth && y >= 0 && y <= getMeasuredHeight()) {
                if (delegate != null)
                    delegate.onTouchStart();
                draggingLeft = true;
                touchOffset = (int) (x - startX);
                invalidate();
                return true;
            } else if (endX - additionWidth <= x && x <= endX + additionWidth && y >= 0 && y <= getMeasuredHeight()) {
                if (delegate != null)
                    delegate.onTouchStart();
                draggingRight = true;
                touchOffset = (int) (x - endX);
                invalidate();
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up or cancel ends whichever drag is active and reports onTouchEnd; with no drag
            // active, the event is not consumed.
            if (draggingLeft) {
                if (delegate != null)
                    delegate.onTouchEnd();
                draggingLeft = false;
                return true;
            } else if (draggingRight) {
                if (delegate != null)
                    delegate.onTouchEnd();
                draggingRight = false;
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (draggingLeft) {
                int newX = (int) (x - touchOffset);
                // The left edge stays between the track start and the current right edge.
                if (newX < Dimens.dpToPx(16)) {
                    newX = Dimens.dpToPx(16);
                } else if (newX > endX) {
                    newX = endX;
                }
                // For example, with 16 dp = 32 px and a width of 936, newX 266 gives (266 - 32) /
                // 936 = 0.25.
                leftProgress = (newX - Dimens.dpToPx(16)) / (float) width;
                // Widening past the maximum pulls the right edge along. Narrowing below a non-zero
                // minimum pushes the left edge back, but not below 0.
                if (rightProgress - leftProgress > maxProgressDiff) {
                    rightProgress = leftProgress + maxProgressDiff;
                } else if (minProgressDiff != 0 && rightProgress - leftProgress < minProgressDiff) {
                    leftProgress = rightProgress - minProgressDiff;
                    if(leftProgress < 0) {
                        leftProgress = 0;
                    }
                }
                if (delegate != null) {
                    delegate.onLeftProgressChanged(leftProgress);
                }
                invalidate();
                return true;
            } else if (draggingRight) {
                int newX = (int) (x - touchOffset);
                // The right edge stays between the current left edge and the track end. The span
                // limits then apply the other way round, with the right edge capped at 1.
                if (newX < startX) {
                    newX = startX;
                } else if (newX > width + Dimens.dpToPx(16)) {
                    newX = width + Dimens.dpToPx(16);
                }
                rightProgress = (newX - Dimens.dpToPx(16)) / (float) width;
                if (rightProgress - leftProgress > maxProgressDiff) {
                    leftProgress = rightProgress - maxProgressDiff;
                } else if (minProgressDiff != 0 && rightProgress - leftProgress < minProgressDiff) {
                    rightProgress = leftProgress + minProgressDiff;
                    if(rightProgress > 1.0f) {
                        rightProgress = 1.0f;
                    }
                }
                if (delegate != null) {
                    delegate.onRightProgressChanged(rightProgress);
                }
                invalidate();
                return true;
            }
        }
        // Events that start outside both handles are not consumed.
        return false;
    }

    public void setColor(int value) {
        linePaint.setColor(value);
    }

    public void setDelegate(TimelineDelegate timelineDelegate) {
        delegate = timelineDelegate;
    }

    public void setMaxProgressDiff(float value) {
        maxProgressDiff = value;
        // A smaller maximum trims the right edge at once, whereas setMinProgressDiff only takes
        // effect on the next drag.
        if (rightProgress - leftProgress > maxProgressDiff) {
            rightProgress = leftProgress + maxProgressDiff;
            invalidate();
        }
    }

    public void setMinProgressDiff(float value) {
        minProgressDiff = value;
    }

    public void setRoundFrames(boolean value) {
        // Frame size and count are chosen in loadThumbs(0), so changing this after frames load
        // changes how they are drawn but not their size or count.
        roundFrames = value;
        if (roundFrames) {
            srcRect = new Rect(Dimens.dpToPx(14), Dimens.dpToPx(14), Dimens.dpToPx(42), Dimens.dpToPx(42));
            dstRect = new Rect();
        }
    }
}
