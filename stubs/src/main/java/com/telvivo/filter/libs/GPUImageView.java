// Stand-in for the maker's GPU renderer view: shows a picture through a filter applied on the CPU.
package com.telvivo.filter.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gpufilter.GPUFilter;

/**
 * A view that shows its source picture through the current filter, in an ImageView filling it.
 */
public class GPUImageView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap source;
    private GPUFilter filter = new GPUFilter();

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the source picture and shows it through the current filter. */
    public void setImage(Bitmap bitmap) {
        source = bitmap;
        show();
    }

    /** Replaces the filter and shows the source through it. */
    public void setFilter(GPUFilter filter) {
        this.filter = filter;
        show();
    }

    /** Returns a new full-size bitmap of the source through the current filter. */
    public Bitmap capture() {
        if (source == null) {
            throw new IllegalStateException("No image set");
        }
        return filter.apply(source);
    }

    private void show() {
        if (source != null) {
            imageView.setImageBitmap(filter.apply(source));
        }
    }
}
