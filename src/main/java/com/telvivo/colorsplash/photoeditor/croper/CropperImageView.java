/*
 * Shows a drawable through one Matrix that the view owns. applyFit resets the matrix to a centred
 * base scale that either fills or fits the view, and touch gestures then add pans and pinch zooms
 * on top. The fit is recomputed whenever a new bitmap is set or the view changes size, so any zoom
 * or pan is lost at that point. Touch events go to a ScaleGestureDetector first, and single-finger
 * moves translate the matrix only while no scale is in progress. An optional callback is told when
 * a gesture starts and ends.
 */
package com.telvivo.colorsplash.photoeditor.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is panned with one finger and zoomed with a pinch, through its
 * image matrix.
 */
public class CropperImageView extends AppCompatImageView {

    /** Told when a touch gesture on the picture starts and ends. */
    public interface GestureCallback {
        void onGestureStart();

        void onGestureEnd();
    }

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback gestureCallback;
    /**
     * Starts true, so the picture fills the view until setFill(false) is called.
     */
    private boolean fill = true;
    /**
     * True once a last point is known for the current single finger. While it is false, the next
     * move only records the point.
     */
    private boolean dragging;
    private float lastX, lastY;

    public CropperImageView(Context context) {
        this(context, null);
    }

    public CropperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw through the image matrix, which every method
        // here edits.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // Scaling about the focus point keeps the spot between the fingers still.
                        // Factors multiply, so two steps of 1.1 give about 1.21.
                        matrix.postScale(factor, factor, detector.getFocusX(),
                                detector.getFocusY());
                        setImageMatrix(matrix);
                        return true;
                    }
                });
    }

    public void setGestureCallback(GestureCallback callback) {
        gestureCallback = callback;
    }

    /** True fills the view with the picture (cropped), false fits the whole picture in it. */
    void setFill(boolean fill) {
        this.fill = fill;
        applyFit();
    }

    /** Resets the matrix to the base fit: the picture centred, scaled to fill or to fit. */
    void applyFit() {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        // Before layout the size is 0, and a drawable with no intrinsic size reports -1. Either
        // way the matrix is left alone, and onSizeChanged tries again later.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0
                || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float bw = d.getIntrinsicWidth(), bh = d.getIntrinsicHeight();
        // Example: a 2000x1000 picture in a 1000x1000 view gives ratios 0.5 and 1.0. Fill takes
        // 1.0 (2000x1000, sides cropped); fit takes 0.5 (1000x500, empty bands above and below).
        float scale = fill ? Math.max(vw / bw, vh / bh) : Math.min(vw / bw, vh / bh);
        matrix.setScale(scale, scale);
        // Centring offset: with fill in that example, (1000 - 2000) / 2 = -500 shifts the picture
        // left by half its overflow.
        matrix.postTranslate((vw - bw * scale) / 2, (vh - bh * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // super runs first so that getDrawable already returns the new picture when the fit is
        // computed.
        applyFit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyFit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those handled below, so it can track all
        // pointers of a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (gestureCallback != null) {
                    gestureCallback.onGestureStart();
                }
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The pan starts again from wherever the single finger is next seen.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch, or with several fingers down, do not pan, so zooming does
                // not also drag the picture.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (dragging) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        setImageMatrix(matrix);
                    }
                    // The point is recorded even when not dragging, so the first move after a
                    // pointer change only sets the anchor and the picture does not jump.
                    lastX = event.getX();
                    lastY = event.getY();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (gestureCallback != null) {
                    gestureCallback.onGestureEnd();
                }
                break;
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
