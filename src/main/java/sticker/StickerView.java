/*
 * Draws one bitmap through a shared Matrix and lets a single finger move it, or, from the
 * bottom-right handle, scale and rotate it about its own centre. setBitmap picks a base scale and
 * centres the picture, and onSizeChanged centres it again once the view first gets a size.
 * corners() and middle() map bitmap points through that matrix for both onDraw and onTouchEvent,
 * so the frame, the handles and the hit tests always follow the current transform. ACTION_DOWN
 * chooses the gesture mode, and the last* fields carry the previous finger values into each
 * ACTION_MOVE.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.colorsplash.photoeditor.R;

/**
 * A picture over the photo that can be moved, scaled and rotated. In edit mode it shows a frame,
 * a delete handle (top-left) and a scale/rotate handle (bottom-right).
 */
public class StickerView extends View {

    /** Told when the sticker is picked for editing, deleted or brought on top. */
    public interface OperationListener {
        void onEdit(StickerView stickerView);

        void onDeleteClick();

        void onTop(StickerView stickerView);
    }

    /**
     * NONE ignores moves, MOVE translates the picture and ZOOM scales and rotates it; ACTION_DOWN
     * sets the mode and ACTION_UP or ACTION_CANCEL clears it.
     */
    private static final int NONE = 0, MOVE = 1, ZOOM = 2;

    private final boolean scaleToScreen;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius in px, used for drawing and as the touch hit radius; at density 2 it is 24 px.
     */
    private final float radius;
    private Bitmap bitmap;
    private float baseScale = 1f;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    /**
     * Finger position at the previous event, plus its distance and its angle in degrees from the
     * picture centre; each MOVE applies only the change since then.
     */
    private float lastX, lastY, lastDist, lastAngle;

    public StickerView(Context context) {
        this(context, true);
    }

    /** scaleToScreen true first scales the picture to half the screen width. */
    public StickerView(Context context, boolean scaleToScreen) {
        super(context);
        this.scaleToScreen = scaleToScreen;
        radius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Sets the picture, centred in the view (in the screen until the view is laid out). */
    public void setBitmap(Bitmap bitmap, Point screenSize) {
        this.bitmap = bitmap;
        // Example: a 1080 px wide screen and a 270 px wide bitmap give 1080 / 2 / 270 = 2, so the
        // picture shows 540 px wide.
        baseScale = scaleToScreen ? screenSize.x / 2f / bitmap.getWidth() : 1f;
        // Before layout the width is 0, so the screen size stands in; onSizeChanged centres the
        // picture again in the real view.
        if (getWidth() > 0) {
            centre(getWidth(), getHeight());
        } else {
            centre(screenSize.x, screenSize.y);
        }
    }

    private void centre(int w, int h) {
        // setScale replaces the whole matrix, so any earlier move, scale or rotation is lost. The
        // translation puts the scaled centre at (w/2, h/2): a 160 px bitmap at scale 1 in a 320 px
        // view is shifted by 80.
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((w - bitmap.getWidth() * baseScale) / 2,
                (h - bitmap.getHeight() * baseScale) / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // First layout: centre in the view instead of the screen.
        if (oldw == 0 && bitmap != null) {
            centre(w, h);
        }
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** The picture's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Points in order: (0,1) top-left, (2,3) top-right, (4,5) bottom-right, (6,7) bottom-left;
        // the handles use indexes 0 and 4.
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] middle() {
        // Pivot for ZOOM; scaling and rotating about this point leave it in place, so the picture
        // turns around its own centre.
        float[] pt = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(pt);
        return pt;
    }

    /**
     * Maps the touch back into bitmap coordinates, so the test also holds for a rotated picture; a
     * matrix that cannot be inverted, for example one scaled to 0, counts as a miss.
     */
    private boolean inPicture(float x, float y) {
        Matrix inverse = new Matrix();
        float[] pt = {x, y};
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(pt);
        // Edges count as inside.
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth()
                && pt[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        paint.setColor(Color.WHITE);
        // Draws the four edges; the % 8 closes the frame, so i = 6 joins bottom-left (6,7) to
        // top-left (0,1).
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        // Half the handle radius, used as the half-length of the strokes inside each handle.
        float m = radius / 2;
        // Delete handle: a circle with an X.
        paint.setColor(getContext().getColor(R.color.colorAccent));
        canvas.drawCircle(c[0], c[1], radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(c[0] - m, c[1] - m, c[0] + m, c[1] + m, paint);
        canvas.drawLine(c[0] - m, c[1] + m, c[0] + m, c[1] - m, paint);
        // Scale/rotate handle: a circle with a diagonal arrow.
        paint.setColor(getContext().getColor(R.color.colorPrimary));
        canvas.drawCircle(c[4], c[5], radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(c[4] - m, c[5] - m, c[4] + m, c[5] + m, paint);
        // These two short strokes form the arrow head at the bottom-right end of the diagonal.
        canvas.drawLine(c[4] + m, c[5] + m, c[4], c[5] + m, paint);
        canvas.drawLine(c[4] + m, c[5] + m, c[4] + m, c[5], paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                mode = NONE;
                // Handles are tested only in edit mode, because they are drawn only then. Delete
                // is tested first and reported on the down itself, and mode stays NONE, so the
                // moves that follow return false.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= radius) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= radius) {
                    mode = ZOOM;
                    float[] mid = middle();
                    // Example: centre (160,160), finger (240,240): lastDist = 113.1 and lastAngle
                    // = 45.
                    lastDist = (float) Math.hypot(x - mid[0], y - mid[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0]));
                } else if (inPicture(x, y)) {
                    mode = MOVE;
                    // A tap on a picture not in edit only notifies the listener; this view does
                    // not change inEdit here.
                    if (!inEdit && listener != null) {
                        listener.onEdit(this);
                        listener.onTop(this);
                    }
                } else {
                    // Returning false on DOWN means this view gets no more events of the gesture,
                    // so the touch can go to a view beneath.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    float[] mid = middle();
                    float dist = (float) Math.hypot(x - mid[0], y - mid[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0]));
                    // Skips the scale when the finger sits on the centre, to avoid dividing by
                    // zero; the rotation is still applied.
                    if (dist > 0 && lastDist > 0) {
                        // Example: lastDist 113.1 and dist 40 scale by 0.354, and an angle going
                        // from 45 to 90 rotates by 45 degrees. If atan2 crosses ±180, from -179 to
                        // 179, the 358 degree turn gives the same result as -2.
                        matrix.postScale(dist / lastDist, dist / lastDist, mid[0], mid[1]);
                    }
                    matrix.postRotate(angle - lastAngle, mid[0], mid[1]);
                    lastDist = dist;
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Outside a gesture a move is not consumed.
                return mode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second pointer, are consumed only while a gesture is running.
        return mode != NONE;
    }
}
