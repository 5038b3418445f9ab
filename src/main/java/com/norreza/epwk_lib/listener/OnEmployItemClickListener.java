package com.norreza.epwk_lib.listener;

/**
 * A choice in the employ drop-down: tag is the list it came from, key the chosen item's id.
 */
public interface OnEmployItemClickListener {
    void onEmployItemClick(int tag, String key);
}
