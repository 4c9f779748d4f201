// Stand-in for the material-dialogs colour chooser: a title, a sub-title and a grid of swatches.
package com.afollestad.materialdialogs.color;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

/**
 * The colour chooser. A tap on a swatch reports its colour through
 * {@link ColorCallback#onColorSelection} and closes the dialog; every close reports
 * {@link ColorCallback#onColorChooserDismissed}.
 */
public class ColorChooserDialog extends Dialog {

    private static final int[] PRIMARY = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFFFF5722,
            0xFF795548, 0xFF9E9E9E, 0xFF000000, 0xFFFFFFFF};

    private static final int[] ACCENT = {
            0xFFFF5252, 0xFFFF4081, 0xFFE040FB, 0xFF7C4DFF,
            0xFF536DFE, 0xFF448AFF, 0xFF40C4FF, 0xFF18FFFF,
            0xFF64FFDA, 0xFF69F0AE, 0xFFB2FF59, 0xFFEEFF41,
            0xFFFFFF00, 0xFFFFD740, 0xFFFFAB40, 0xFFFF6E40};

    /**
     * Receives the chosen colour ({@link #onColorSelection}) and the close
     * ({@link #onColorChooserDismissed}).
     */
    public interface ColorCallback {
        void onColorSelection(ColorChooserDialog dialog, int color);

        void onColorChooserDismissed(ColorChooserDialog dialog);
    }

    /**
     * Builder: title, sub-title, preselected colour, palette; {@link #show} shows the dialog.
     */
    public static class Builder {

        private final int titleRes;
        private int subTitleRes;
        private int preselected;
        private boolean accentMode;

        public Builder(Activity activity, @StringRes int titleRes) {
            this.titleRes = titleRes;
        }

        /**
         * In this stub the sub-title is shown as a second line under the title. In the library
         * this sets the title used on the level of a colour's shades.
         */
        public Builder titleSub(@StringRes int subTitleRes) {
            this.subTitleRes = subTitleRes;
            return this;
        }

        public Builder preselect(@ColorInt int preselected) {
            this.preselected = preselected;
            return this;
        }

        public Builder accentMode(boolean accentMode) {
            this.accentMode = accentMode;
            return this;
        }

        /**
         * Shows the chooser; the activity must implement {@link ColorCallback}.
         */
        public ColorChooserDialog show(Activity activity) {
            ColorChooserDialog dialog = new ColorChooserDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }

    private final ColorCallback callback;

    private ColorChooserDialog(Activity activity, Builder builder) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        callback = (ColorCallback) activity;
        int pad = dp(16);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText(builder.titleRes);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        root.addView(title);
        if (builder.subTitleRes != 0) {
            TextView subTitle = new TextView(activity);
            subTitle.setText(builder.subTitleRes);
            subTitle.setTextColor(Color.DKGRAY);
            root.addView(subTitle);
        }

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        int size = dp(48);
        int margin = dp(4);
        // This stub shows one flat grid with no shade level: a tap reports that colour at once and
        // closes. In the library, a tap on a primary colour can open its shades first.
        for (final int color : builder.accentMode ? ACCENT : PRIMARY) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // The preselected colour gets a thick dark outline, the others a thin grey one.
            if (color == builder.preselected) {
                swatch.setStroke(dp(4), Color.BLACK);
            } else {
                swatch.setStroke(dp(1), Color.GRAY);
            }
            View view = new View(activity);
            view.setBackground(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onColorSelection(ColorChooserDialog.this, color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }
        root.addView(grid);
        setContentView(root);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onColorChooserDismissed(ColorChooserDialog.this);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }
}
