// Stand-in for the material-dialogs library's button kinds (the styled dialog builds on it).
package com.afollestad.materialdialogs;

/**
 * Which button of a {@link MaterialDialog} was tapped.
 */
public enum DialogAction {
    POSITIVE, NEGATIVE, NEUTRAL
}
