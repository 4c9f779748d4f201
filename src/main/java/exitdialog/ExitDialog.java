package exitdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.telvivo.colorsplash.photoeditor.R;

/**
 * Asks whether to leave the app: Exit or Close, each dismissing and telling the listener.
 */
public class ExitDialog extends Dialog {
    private ExitDialogListener listener;

    public ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_app);
        findViewById(R.id.btnExit).setOnClickListener(v -> {
            dismiss();
            listener.onExit();
        });
        findViewById(R.id.btnClose).setOnClickListener(v -> {
            dismiss();
            listener.onClose();
        });
    }

    /** Whether a touch outside the dialog dismisses it. */
    public void setCancelableOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }
}
