/*
 * Builds SwipeMenuCreator callbacks for a swipe-menu list. Each factory method captures the
 * context and resource arrays, and the returned creator's create method adds one SwipeMenuItem per
 * array entry to whatever SwipeMenu it is handed, so the same creator fills every menu it is
 * given. Icon variants count items from icon.length and title variants from titleone.length. Every
 * width goes through dp2px, which turns dp into whole pixels for the current screen. The
 * background array is read at the same index as the driving array, so it must be at least as long.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.util.TypedValue;

import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenu;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuCreator;
import com.norreza.epwk_lib.widget.swipemenulistview.SwipeMenuItem;

public class SwipeMenuCreatorUtile {

    /**
     * Uses a fixed width of 60 dp per item; with an icon array of length 2 on a density 2.0
     * screen, the menu gets two items of 120 px each, added in array order.
     */
    public static SwipeMenuCreator swipeMenu(final Context context, final int[] background, final int[] icon) {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                int swipe_size = icon.length;
                for (int i = 0; i < swipe_size; i++) {
                    // create item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                    // set item background
                    deleteItem.setBackground(background[i]);
                    // set item width
                    deleteItem.setWidth(dp2px(context, 60));
                    // set a icon
                    deleteItem.setIcon(icon[i]);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };
    }

    /**
     * Works like the three-argument form, but the caller picks the width in dp, so width 80 at
     * density 1.5 gives 120 px items; an empty icon array gives an empty menu.
     */
    public static SwipeMenuCreator swipeMenu(final Context context, final int[] background, final int[] icon, final int width) {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                int swipe_size = icon.length;
                for (int i = 0; i < swipe_size; i++) {
                    // create item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                    // set item background
                    deleteItem.setBackground(background[i]);
                    // set item width
                    deleteItem.setWidth(dp2px(context, width));
                    // set a icon
                    deleteItem.setIcon(icon[i]);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };
    }

    /**
     * Makes text-only items with a fixed 60 dp width and title size 14; titlecolor is a color
     * resource id resolved through Resources.getColor.
     */
    public static SwipeMenuCreator swipeStringMenu(final Context context, final int[] background, final int[] titleone, final int titlecolor) {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                int swipe_size = titleone.length;
                for (int i = 0; i < swipe_size; i++) {
                    // create item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                    // set item background
                    deleteItem.setBackground(background[i]);
                    // The color is looked up again for each item, and an id that names no color
                    // throws Resources.NotFoundException.
                    deleteItem.setTitleColor(context.getResources().getColor(titlecolor));
                    // set item width
                    deleteItem.setWidth(dp2px(context, 60));
                    // set the title
                    deleteItem.setTitleSize(14);
                    deleteItem.setTitle(titleone[i]);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };
    }

    /**
     * Works like the four-argument title form, with menuwidth taken in dp and textsize passed
     * straight to setTitleSize.
     */
    public static SwipeMenuCreator swipeStringMenu(final Context context, final int[] background, final int[] titleone, final int titlecolor, final int menuwidth, final int textsize) {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                int swipe_size = titleone.length;
                for (int i = 0; i < swipe_size; i++) {
                    // create item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                    // set item background
                    deleteItem.setBackground(background[i]);
                    deleteItem.setTitleColor(context.getResources().getColor(titlecolor));
                    // set item width
                    deleteItem.setWidth(dp2px(context, menuwidth));
                    // set the title
                    deleteItem.setTitleSize(textsize);
                    deleteItem.setTitle(titleone[i]);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };
    }

    public static SwipeMenuCreator swipeDifferentStringMenu(final Context context, final int[] background,final int[] titleone, final int titlecolor , final int menuwidth ,final int textsize) {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The view type picks the layout: type 0 gets every title, type 1 gets only the
                // first, and any other type leaves the menu with no items.
                int type = menu.getViewType();
                switch (type) {
                    case 0:
                        int swipe_size = titleone.length;
                        for (int i = 0; i < swipe_size; i++) {
                            // create item
                            SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                            // set item background
                            deleteItem.setBackground(background[i]);
                            deleteItem.setTitleColor(context.getResources().getColor(titlecolor));
                            // set item width
                            deleteItem.setWidth(dp2px(context, menuwidth));
                            // set the title
                            deleteItem.setTitleSize(textsize);
                            deleteItem.setTitle(titleone[i]);
                            // add to menu
                            menu.addMenuItem(deleteItem);
                        }
                        break;

                    case 1:
                        // view type 1 only gets the first item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                        // set item background
                        deleteItem.setBackground(background[0]);
                        deleteItem.setTitleColor(context.getResources().getColor(titlecolor));
                        // set item width
                        deleteItem.setWidth(dp2px(context, menuwidth));
                        // set the title
                        deleteItem.setTitleSize(textsize);
                        deleteItem.setTitle(titleone[0]);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                        break;
                }

            }
        };
    }

    private static int dp2px(Context context, int dp) {
        // applyDimension multiplies dp by the display density and the cast drops the fraction, so
        // 60 dp at density 1.33 is 79.8, returned as 79.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }
}
