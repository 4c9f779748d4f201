// Stand-in for the material-dialogs library's dialog: a plain dialog whose buttons report taps.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The dialog shown by {@code MaterialStyledDialog.Builder}; its buttons call a
 * {@link SingleButtonCallback}.
 */
public class MaterialDialog extends Dialog {

    /**
     * Called when a button is tapped; the dialog closes after the callback returns.
     */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
