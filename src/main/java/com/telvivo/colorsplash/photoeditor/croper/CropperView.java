package com.telvivo.colorsplash.photoeditor.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame holding one pan-and-zoom image view, which shows its picture either filling the frame
 * (cropped) or whole (fitted).
 */
public class CropperView extends FrameLayout {

    private final CropperImageView imageView;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new CropperImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public CropperImageView getImageView() {
        return imageView;
    }

    /** Shows a new picture in the current mode. */
    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /** The whole picture, centred and fitted. */
    public void showFull() {
        imageView.setFill(false);
    }

    /** The picture fills the view, centred and cropped. */
    public void showCropped() {
        imageView.setFill(true);
    }
}
