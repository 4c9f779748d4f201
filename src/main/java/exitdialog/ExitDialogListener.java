package exitdialog;

/**
 * The choices of the app's exit dialog.
 */
public interface ExitDialogListener {
    void onExit();

    void onClose();
}
