package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.telvivo.colorsplash.photoeditor.R;

/**
 * Asks what to do when leaving the editor: Save or Exit, each dismissing and telling the listener.
 */
public class ExitDialog extends Dialog {
    private final TextView message;
    private ExitDialogListener listener;

    public ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_edit);
        message = findViewById(R.id.txtExitMessage);
        findViewById(R.id.btnSave).setOnClickListener(v -> {
            dismiss();
            listener.onSave();
        });
        findViewById(R.id.btnExit).setOnClickListener(v -> {
            dismiss();
            listener.onExit();
        });
    }

    /** Shows the message for an already saved photo, or the one asking to save. */
    public void setSaved(boolean saved) {
        message.setText(saved ? R.string.exit_edit_saved_message : R.string.exit_edit_message);
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }
}
