/* Stand-in for com.jungly.gridpasswordview.GridPasswordView (not served by any registry): a row of six cells over a numeric input that holds the typed digits; dots until togglePasswordVisibility() shows them. */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows up to six typed digits in a row of cells laid over a transparent numeric EditText, as dots
 * until visibility is toggled. This stub fixes the length at six and reads none of the view's own
 * XML attributes, while the library takes its length, colours, transformation and input type from
 * them.
 */
public class GridPasswordView extends FrameLayout {

    private static final int PASSWORD_LENGTH = 6;
    private static final String PASSWORD_TRANSFORMATION = "●";

    private final EditText mInputView;
    private final TextView[] mViewArr = new TextView[PASSWORD_LENGTH];
    private boolean mPasswordVisible = false;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 输入框在格子下面，接收点击和键盘输入；格子不可点击，触摸落到输入框
        mInputView = new EditText(context);
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mInputView.setTextColor(Color.TRANSPARENT);
        mInputView.setCursorVisible(false);
        mInputView.setBackgroundColor(Color.TRANSPARENT);
        addView(mInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.HORIZONTAL);
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setTextColor(Color.BLACK);
            cell.setMinHeight(minHeight);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.GRAY);
            cell.setBackground(border);
            grid.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mViewArr[i] = cell;
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                refreshCells();
                if (mListener != null) {
                    mListener.onChanged(password);
                    if (password.length() == PASSWORD_LENGTH) {
                        mListener.onMaxLength(password);
                    }
                }
            }
        });
    }

    private void refreshCells() {
        String password = mInputView.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < password.length()) {
                mViewArr[i].setText(mPasswordVisible ? String.valueOf(password.charAt(i)) : PASSWORD_TRANSFORMATION);
            } else {
                mViewArr[i].setText("");
            }
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    // 明文 / 密文切换
    public void togglePasswordVisibility() {
        mPasswordVisible = !mPasswordVisible;
        refreshCells();
    }

    public void clearPassword() {
        mInputView.setText("");
    }

    // 多出六位的部分被截掉
    public void setPassword(String password) {
        mInputView.setText(password);
    }

    public interface OnPasswordChangedListener {
        // 每次输入变化
        void onChanged(String psw);

        // 输满六位
        void onMaxLength(String psw);
    }
}
