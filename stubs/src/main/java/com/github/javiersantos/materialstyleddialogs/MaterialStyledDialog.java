// Stand-in for the styled dialog library: a dialog with a coloured header (icon, title), a text
// and up to three buttons, built in code.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Holder of {@link Builder}, which makes and shows a {@link MaterialDialog}.
 */
public class MaterialStyledDialog {

    /**
     * Collects the dialog's texts, colours and callbacks; {@link #show} builds it.
     */
    public static class Builder {

        private final Context context;
        private int title;
        private int description;
        private int headerColor;
        private int icon;
        private int positiveText;
        private int negativeText;
        private int neutralText;
        private MaterialDialog.SingleButtonCallback onPositive;
        private MaterialDialog.SingleButtonCallback onNegative;
        private MaterialDialog.SingleButtonCallback onNeutral;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(@StringRes int description) {
            this.description = description;
            return this;
        }

        public Builder setHeaderColor(@ColorRes int headerColor) {
            this.headerColor = headerColor;
            return this;
        }

        /** The stand-in does not animate: the flag is accepted and ignored. */
        public Builder withDialogAnimation(boolean animate) {
            return this;
        }

        /** The stand-in does not animate: the flag is accepted and ignored. */
        public Builder withIconAnimation(boolean animate) {
            return this;
        }

        public Builder setIcon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setPositiveText(@StringRes int text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(@StringRes int text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNeutralText(@StringRes int text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        /**
         * Builds the dialog, shows it and returns it. Only buttons whose text was set appear.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            int pad = dp(16);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setGravity(Gravity.CENTER_HORIZONTAL);
            header.setPadding(pad, pad, pad, pad);
            int color = headerColor != 0 ? context.getColor(headerColor) : Color.DKGRAY;
            header.setBackgroundColor(color);
            if (icon != 0) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(icon);
                header.addView(iconView);
            }
            TextView titleView = new TextView(context);
            if (title != 0) {
                titleView.setText(title);
            }
            titleView.setTextSize(20);
            // White on the header, unless the header itself is light.
            titleView.setTextColor(Color.luminance(color) > 0.6f ? Color.BLACK : Color.WHITE);
            header.addView(titleView);

            TextView descriptionView = new TextView(context);
            if (description != 0) {
                descriptionView.setText(description);
            }
            descriptionView.setTextColor(Color.DKGRAY);
            descriptionView.setPadding(pad, pad, pad, pad);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            addButton(buttons, dialog, neutralText, onNeutral, DialogAction.NEUTRAL);
            addButton(buttons, dialog, negativeText, onNegative, DialogAction.NEGATIVE);
            addButton(buttons, dialog, positiveText, onPositive, DialogAction.POSITIVE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.addView(header);
            root.addView(descriptionView);
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }

        private void addButton(LinearLayout row, final MaterialDialog dialog, int text,
                final MaterialDialog.SingleButtonCallback callback, final DialogAction which) {
            if (text == 0) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(dialog, which);
                    }
                    // As such dialogs do by default, the dialog closes after a button's callback.
                    dialog.dismiss();
                }
            });
            row.addView(button);
        }

        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }
    }
}
