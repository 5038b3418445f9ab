package com.norreza.epwk_lib.widget.swipemenulistview;

/**
 * Fills the menu of a row; called once for each row view the list creates.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
