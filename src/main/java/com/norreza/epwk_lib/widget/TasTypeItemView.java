/*
 * Lays out task status steps in a horizontal row, one inflated item per TaskStatusData, each with
 * weight 1 so they share the width. Items alternate between two layouts: even positions use the
 * down layout, odd positions use the top layout. The step at position index - 1 gets the red dot
 * and title colour, others get gray, and only the last item shows its extra image. setData clears
 * the row and then builds it.
 */
package com.norreza.epwk_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.TaskStatusData;

import java.util.ArrayList;

/**
 * 任务详情任务状态布局
 */

public class TasTypeItemView extends LinearLayout {

    private Context context;

    private LayoutInflater inflater;

    public TasTypeItemView(Context context) {
        this(context, null);
    }

    public TasTypeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TasTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        this.setOrientation(HORIZONTAL);
        inflater = LayoutInflater.from(context);

    }

    /**
     * index is one-based; e.g. 3 highlights position 2, and 0 highlights none.
     */
    public void setData(ArrayList<TaskStatusData> list, int index) {
        removeAllViews();
        getView(list, index);
    }

    /**
     * Appends without clearing, so calling it directly after an earlier build adds a second set of
     * items.
     */
    public void getView(ArrayList<TaskStatusData> taskStatuslist, int index) {
        int size = taskStatuslist.size();
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                // Inflated with a null parent, so the layout params are set explicitly below.
                View view = inflater.inflate(R.layout.layout_task_type_item_down, null);

                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                view.setLayoutParams(lp);

                TextView type_content = (TextView) view.findViewById(R.id.type_content);
                TextView type_time = (TextView) view.findViewById(R.id.type_time);
                ImageView type_img = (ImageView) view.findViewById(R.id.type_img);

                type_img.setImageResource(index - 1 == i ? R.mipmap.circular_red : R.mipmap.circular_gray);

                type_content.setTextColor(index - 1 == i ? getResources().getColor(R.color.title_color) : getResources().getColor(R.color.gray));
                type_content.setText(taskStatuslist.get(i).getName());
                type_time.setText(taskStatuslist.get(i).getTime());

                // type_img_jt becomes visible only on the final step.
                if (i == size - 1) {
                    view.findViewById(R.id.type_img_jt).setVisibility(View.VISIBLE);
                }

                addView(view);

            } else {
                // Odd positions use the top layout with the same binding as the even branch.
                View view = inflater.inflate(R.layout.layout_task_type_item_top, null);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                view.setLayoutParams(lp);

                TextView type_content = (TextView) view.findViewById(R.id.type_content);
                TextView type_time = (TextView) view.findViewById(R.id.type_time);
                ImageView type_img = (ImageView) view.findViewById(R.id.type_img);

                type_img.setImageResource(index - 1 == i ? R.mipmap.circular_red : R.mipmap.circular_gray);

                type_content.setTextColor(index - 1 == i ? getResources().getColor(R.color.title_color) : getResources().getColor(R.color.gray));
                type_content.setText(taskStatuslist.get(i).getName());
                type_time.setText(taskStatuslist.get(i).getTime());

                if (i == size - 1) {
                    view.findViewById(R.id.type_img_jt).setVisibility(View.VISIBLE);
                }
                addView(view);
            }

        }
    }
}
