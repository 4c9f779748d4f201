// Stand-in for the styled dialog library's button kinds.
package dialog;

/**
 * Which button of a {@link ButtonDialog} was tapped.
 */
public enum DialogButton {
    POSITIVE, NEGATIVE, NEUTRAL
}
