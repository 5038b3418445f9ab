package com.norreza.epwk_lib.listener;

/**
 * Asks to play the media at path. listIndex tells where it sits (0 the head view, 1 a list row),
 * mediaIndex is the row position, or -1 for the head view.
 */
public interface OnMediaListener {
    void onPlay(int listIndex, int mediaIndex, String path);
}
