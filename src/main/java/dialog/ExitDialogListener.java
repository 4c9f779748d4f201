package dialog;

/**
 * The choices of the dialog shown when leaving the editor.
 */
public interface ExitDialogListener {
    void onSave();

    void onExit();
}
