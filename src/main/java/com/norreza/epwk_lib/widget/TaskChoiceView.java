/*
 * Builds a two-column picker: a left list of parent choices and a right list of child choices,
 * each a vertical RadioGroup of styled RadioButtons inside its own ScrollView. Callers fill the
 * columns through setData or the two set methods, which rebuild the buttons from ChoiceData lists.
 * Checking a button makes its group's listener report the button's tag and zero-based position to
 * the registered OnChoiceListener. Buttons get id index + 1, and the listeners turn a checked id
 * back into a child index, so the two schemes must stay in step. The child index checked last is
 * kept for click reports.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.ChoiceData;

import java.util.ArrayList;

public class TaskChoiceView extends LinearLayout {

    private Context context;
    private RadioGroup faterRadioGroup, childRadioGroup;
    private ScrollView faterScrollView, childScrollView;
    private OnChoiceListener listener;
    /**
     * Row height in dp, turned into pixels by dp2px for every button.
     */
    private int itemHeight = 49;
    /**
     * Button counts of the two columns, compared by changeBg to pick the background.
     */
    private int fatherSize = 0;
    private int childSize = 0;
    /**
     * Zero-based index of the last checked child button, written by childClickListener and read by
     * childCListener.
     */
    private int childId = 0;

    public TaskChoiceView(Context context) {
        this(context, null);
    }

    public TaskChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public TaskChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        setOrientation(HORIZONTAL);

        // Width 0 with weight 1 gives the two scroll views equal halves of the horizontal width;
        // one params object serves both.
        LayoutParams fParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        fParams.weight = 1;

        faterScrollView = new ScrollView(context);
        childScrollView = new ScrollView(context);
        faterScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        childScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        faterScrollView.setVerticalScrollBarEnabled(false);
        childScrollView.setVerticalScrollBarEnabled(false);

        faterScrollView.setLayoutParams(fParams);
        childScrollView.setLayoutParams(fParams);

        faterRadioGroup = new RadioGroup(context);
        childRadioGroup = new RadioGroup(context);

        faterRadioGroup.setOrientation(RadioGroup.VERTICAL);
        childRadioGroup.setOrientation(RadioGroup.VERTICAL);

        FrameLayout.LayoutParams rgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        faterRadioGroup.setLayoutParams(rgParams);
        childRadioGroup.setLayoutParams(rgParams);
        faterRadioGroup.setOnCheckedChangeListener(faterClickListener);
        childRadioGroup.setOnCheckedChangeListener(childClickListener);
        faterScrollView.addView(faterRadioGroup);
        childScrollView.addView(childRadioGroup);
        addView(faterScrollView, 0);
        addView(childScrollView, 1);
        faterRadioGroup.setBackgroundColor(0xfff0f0f0);
        childScrollView.setBackgroundColor(0xffffffff);
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds both columns and checks the first child, since true selects index 0 in
     * setChildView.
     */
    public void setData(ArrayList<ChoiceData> faterData, ArrayList<ChoiceData> childData) {
        setFaterView(faterData);
        setChildView(childData, true, 0);

    }

    public void setFaterView(ArrayList<ChoiceData> faterData) {

        // On null the old buttons and counts stay as they were.
        if (faterData == null) {
            Log.e("faterData", "faterData 为空");
            return;
        }
        faterRadioGroup.removeAllViews();
        fatherSize = faterData.size();
        for (int i = 0; i < fatherSize; i++) {
            RadioButton button = new RadioButton(context);
            LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(itemHeight));
            button.setBackgroundResource(R.drawable.choice_f_selector);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            button.setTextColor(getResources().getColorStateList(R.color.gaojian_text_selecter1));
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setTag(faterData.get(i).getType());
            button.setText(faterData.get(i).getName());
            // Ids start at 1 so that checkedId - 1 in the listeners gives the child index; the
            // button at index 2 gets id 3.
            button.setId(i + 1);
            button.setPadding(dp2px(58), 0, 0, 0);
            button.setLayoutParams(btnParams);
            // The first parent is checked by default, which reports position 0 through
            // faterClickListener once a listener is set.
            if (i == 0)
                button.setChecked(true);
            faterRadioGroup.addView(button);
        }

        changeBg();

    }

    /**
     * With f true the first button is checked; with f false the button at index childId is
     * checked, and an index outside the list leaves nothing checked. The childId parameter hides
     * the field of the same name.
     */
    public void setChildView(ArrayList<ChoiceData> childData, boolean f, int childId) {

        if (childData == null) {
            Log.e("childData", "childData 为空");
            return;
        }
        childRadioGroup.removeAllViews();
        childSize = childData.size();

        for (int i = 0; i < childSize; i++) {
            RadioButton button = new RadioButton(context);
            LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(itemHeight));
            button.setTextColor(getResources().getColorStateList(R.color.gaojian_text_selecter1));
            // Only child buttons get a click listener, so every tap reports, even on an already
            // checked button that fires no check change.
            button.setOnClickListener(childCListener);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setTag(childData.get(i).getType());
            button.setText(childData.get(i).getName());
            button.setId(i + 1);
            button.setPadding(dp2px(58), 0, 0, 0);
            button.setLayoutParams(btnParams);
            if (i == 0 && f)
                button.setChecked(true);
            if (!f && i == childId)
                button.setChecked(true);
            childRadioGroup.addView(button);
        }

        changeBg();

    }

    /**
     * Equal counts leave the current background unchanged; a longer child column gets the uc_bg
     * color, a longer parent column white.
     */
    private void changeBg() {
        if (childSize > fatherSize)
            setBackgroundResource(R.color.uc_bg);
        else if (fatherSize > childSize)
            setBackgroundResource(R.color.white);
    }

    private OnClickListener childCListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // CompoundButton toggles before it calls click listeners, so childId already holds the
            // index of the tapped button here.
            if (listener != null) {
                listener.childClick(childId);
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener faterClickListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {

            if (listener != null) {
                // Button id 1 maps to index 0, matching the ids set in setFaterView.
                RadioButton button = (RadioButton) group.getChildAt(checkedId - 1);
                if (button == null) {
                    // setFaterView checks the first button before adding it; retry once it is a child
                    group.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            RadioButton button2 = (RadioButton) group.getChildAt(checkedId - 1);
                            // The tag set from getType is cast to String, so the listener receives
                            // the ChoiceData type and the zero-based position.
                            listener.faterChoice((String) button2.getTag(), checkedId - 1);
                        }
                    }, 20);
                } else {
                    listener.faterChoice((String) button.getTag(), checkedId - 1);
                }
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener childClickListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            // Recorded before the listener check, so childClick reports the right index even when
            // the listener was set later.
            childId = checkedId - 1;
            if (listener != null) {
                RadioButton button = (RadioButton) group.getChildAt(checkedId - 1);
                if (button == null) {
                    // The checked button may not be attached to the group yet; retry shortly
                    group.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            RadioButton button2 = (RadioButton) group.getChildAt(checkedId - 1);
                            listener.childChoice((String) button2.getTag(), checkedId - 1);
                        }
                    }, 20);
                } else {
                    listener.childChoice((String) button.getTag(), checkedId - 1);
                }

            }
        }
    };

    /**
     * f is a zero-based index into the parent column; checking the button runs faterClickListener,
     * which reports faterChoice as a user tap would.
     */
    public void setTrue(int f) {
        RadioButton button = (RadioButton) faterRadioGroup.getChildAt(f);
        button.setChecked(true);
    }

    /**
     * Truncates the scaled value: 49 dp at density 2.0 gives 98 px, and 58 dp at 1.5 gives 87 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Positions passed here are zero-based indexes into the lists given to setFaterView and
     * setChildView; the String arguments are the buttons' tags.
     */
    public interface OnChoiceListener {
        public void childClick(int id);

        public void faterChoice(String fatherId, int position);

        public void childChoice(String childId, int position);
    }

}
