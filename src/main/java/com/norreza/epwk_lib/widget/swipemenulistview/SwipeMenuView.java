package com.norreza.epwk_lib.widget.swipemenulistview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The buttons of a row's menu, side by side. Each button is a vertical LinearLayout holding the
 * icon (if any) and then the title (if any). A tap on a button of an open menu goes to the adapter.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private SwipeMenuAdapter mAdapter;
    private SwipeMenuLayout mLayout;
    private SwipeMenu mMenu;
    private int position;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuAdapter adapter) {
        super(menu.getContext());
        mMenu = menu;
        mAdapter = adapter;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, int index) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(index);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        if (item.getIcon() != null) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(item.getIcon());
            parent.addView(iv);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView tv = new TextView(getContext());
            tv.setText(item.getTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            tv.setTextColor(item.getTitleColor());
            parent.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        // The view id is the item index.
        if (mLayout != null && mLayout.isOpen()) {
            mAdapter.onItemClick(this, mMenu, v.getId());
        }
    }

    void setLayout(SwipeMenuLayout layout) {
        this.mLayout = layout;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
