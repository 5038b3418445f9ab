/*
 * Wraps a two-button RadioGroup and turns the checked button into hideType, 1 for radio1 and 2 for
 * radio2, which getHideType returns. initView inflates the group, registers the listener and then
 * checks radio1. setDefaultCheck selects either button and ignores any other value.
 */
package com.norreza.weikeparttime.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norreza.weikeparttime.android.R;

public class HideServiceGroupCheckView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private RadioButton radio1;
    private RadioButton radio2;
    /**
     * Starts at 1 to match radio1, which initView checks.
     */
    private int hideType = 1;

    public HideServiceGroupCheckView(Context context) {
        this(context, null);
    }

    public HideServiceGroupCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideServiceGroupCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public HideServiceGroupCheckView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        radioGroup = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.layout_hideservice_groupcheck, null);
        this.addView(radioGroup);
        radio1 = (RadioButton) radioGroup.findViewById(R.id.radio1);
        radio2 = (RadioButton) radioGroup.findViewById(R.id.radio2);
        // The listener is set before radio1 is checked, so this first check also goes through
        // onCheckedChanged whenever it changes the group's state.
        radioGroup.setOnCheckedChangeListener(this);
        ((RadioButton) radioGroup.findViewById(R.id.radio1)).setChecked(true);
    }

    public void setDefaultCheck(int defaultCheck) {
        switch (defaultCheck) {
            case 1:
                radio1.setChecked(true);
                break;
            case 2:
                radio2.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the newly checked id. Any other id, such as -1 when the group is cleared, leaves
        // hideType unchanged.
        switch (i) {
            case R.id.radio1:
                hideType = 1;
                break;
            case R.id.radio2:
                hideType = 2;
                break;
        }
    }

    public int getHideType() {
        return hideType;
    }
}
