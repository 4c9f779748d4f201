// Stand-in for the styled dialog library's dialog: a plain dialog whose buttons report taps.
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The dialog shown by {@code StyledDialog.Builder}; its buttons call a {@link ButtonCallback}.
 */
public class ButtonDialog extends Dialog {

    /**
     * Called when a button is tapped; the dialog closes after the callback returns.
     */
    public interface ButtonCallback {
        void onClick(ButtonDialog dialog, DialogButton which);
    }

    public ButtonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
