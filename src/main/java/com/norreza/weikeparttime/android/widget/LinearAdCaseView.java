/*
 * Builds a vertical form of editable case entries. Each SloganEntry gets a block with a name
 * field, a delete icon, a note field and a counter of remaining characters. Views are found by
 * string tags that carry the entry's 1-based position ("layoutN", "one_edit_N", "detN",
 * "two_edit_N", "text_N"), so positions must run from 1 without gaps; after a delete, every block
 * is rebuilt to renumber them. setConfig must come before setData or addItem, because building a
 * block reads adType and caseType and adding calls the listener.
 */
package com.norreza.weikeparttime.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.callback.OnPositionChangedListener;
import com.norreza.weikeparttime.android.model.SloganEntry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 可动态添加、删除案例条目（名称与描述）的列表视图
 */
public class LinearAdCaseView extends LinearLayout implements View.OnClickListener {
    /**
     * setData stores the caller's list itself, not a copy, so adds and deletes change that same
     * list until it is emptied.
     */
    private ArrayList<SloganEntry> items = new ArrayList<>();
    private Context context;
    /**
     * Told the new entry count after each add and each delete.
     */
    private OnPositionChangedListener countListener;
    private String adType;
    private String caseType;

    public LinearAdCaseView(Context context) {
        super(context);
        setContext(context);
    }

    public LinearAdCaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setConfig(OnPositionChangedListener listener, String type, String caseType) {
        countListener = listener;
        adType = type;
        this.caseType = caseType;
    }

    /**
     * Builds one block per entry, with positions 1 to n in list order.
     */
    public void setData(Context context, ArrayList<SloganEntry> data) {
        items = data;
        setOrientation(VERTICAL);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        showList(context);
    }

    /**
     * The new entry's position is the size after the add, so a third entry gets tags ending in 3.
     * The listener hears the count before the block is built.
     */
    public void addItem(Context context, SloganEntry slogan) {
        setVisibility(VISIBLE);
        items.add(slogan);
        countListener.onPositionChanged(items.size());
        createItemView(context, slogan, items.size());
    }

    /**
     * Stacks, top to bottom: a 7dp gap (first block only), the 50dp name row with the delete icon
     * at its end, a divider, the 140dp note, the counter, and a closing 7dp gap.
     */
    private void createItemView(Context context, SloganEntry slogan, int position) {
        LinearLayout layout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setTag("layout" + position);
        layout.setOrientation(VERTICAL);
        if (position == 1) {// 第一项顶部加间隔
            View view1 = new View(context);
            view1.setBackgroundColor(context.getResources().getColor(R.color.window_bg));
            layout.addView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 7f)));
        }
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50f));
        relativeLayoutParams.topMargin = DensityUtil.dp2px(context, 7f);
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        EditText one_edit = new EditText(context);
        RelativeLayout.LayoutParams one_editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        one_editParams.addRule(RelativeLayout.ALIGN_END);
        one_edit.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        one_edit.setTag("one_edit_" + position);
        // Names are capped at 20 characters.
        one_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        one_edit.setPadding(DensityUtil.dp2px(context, 15f), 0, 0, 0);
        one_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        one_edit.setText(slogan.getName());
        one_edit.setTextColor(context.getResources().getColor(R.color.album_list_text_color));
        one_edit.setHintTextColor(context.getResources().getColor(R.color.list_line_color));

        ImageView img = new ImageView(context);
        // The same tag goes on the slogan and on the delete icon, so a click can find the list
        // entry.
        slogan.setDeleteTag("det" + position);
        img.setPadding(0, 0, DensityUtil.dp2px(context, 15f), 0);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        img.setImageResource(R.mipmap.lajitong);
        img.setTag("det" + position);
        img.setOnClickListener(this);

        relativeLayout.addView(one_edit, one_editParams);
        relativeLayout.addView(img, imgParams);
        layout.addView(relativeLayout, relativeLayoutParams);
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.list_line_color));
        view.setPadding(DensityUtil.dp2px(context, 15f), 0, DensityUtil.dp2px(context, 15f), 0);
        // The divider is 2 px high, not 2 dp.
        LayoutParams view_Params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        view_Params.leftMargin = DensityUtil.dp2px(context, 15f);
        view_Params.rightMargin = DensityUtil.dp2px(context, 15f);
        layout.addView(view, view_Params);

        EditText text = new EditText(context);
        text.setPadding(DensityUtil.dp2px(context, 15f), 0, DensityUtil.dp2px(context, 15f), 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTag("two_edit_" + position);
        text.setTextColor(context.getResources().getColor(R.color.album_list_text_color));
        text.setHintTextColor(context.getResources().getColor(R.color.list_line_color));
        text.setText(slogan.getNote());
        text.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 140f));
        text.setGravity(Gravity.LEFT);
        // Keeps notes at 100 characters, the same limit the counter counts down from.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        text.setSingleLine(false);
        text.setHorizontalScrollBarEnabled(false);
        layout.addView(text, params);

        TextView tv_count = new TextView(context);
        tv_count.setPadding(DensityUtil.dp2px(context, 15f), 0, DensityUtil.dp2px(context, 15f), DensityUtil.dp2px(context, 15f));
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams tv_count_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_count.setGravity(Gravity.RIGHT);
        tv_count.setTag("text_" + position);
        // Starts at 100 minus the note's length, to match the note's 100-character limit. It shows
        // how many characters are left.
        tv_count.setText(String.valueOf(100 - text.length()));
        tv_count.setTextColor(context.getResources().getColor(R.color.gray));
        layout.addView(tv_count, tv_count_params);

        View view_down = new View(context);
        view_down.setBackgroundColor(context.getResources().getColor(R.color.window_bg));
        layout.addView(view_down, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 7f)));

        addView(layout, layoutParams);
        // If both types match, the "61" hints win because they are set last; if neither matches,
        // no hint is set.
        if (adType.equals("1124")) {
            one_edit.setHint(context.getString(R.string.case_ad_name));
            text.setHint(context.getString(R.string.case_ad_note));
        }
        if (caseType.equals("61")) {
            one_edit.setHint(context.getString(R.string.case_name_name));
            text.setHint(context.getString(R.string.case_name_note));
        }
        // The watcher is attached after setText, so the initial text does not fire it; the counter
        // was already filled from that text above.
        text.addTextChangedListener(new WordCountWatcher(text));
    }

    /**
     * Updates the counter under one note field. It finds the counter by reading the position out
     * of the note's own tag.
     */
    class WordCountWatcher implements TextWatcher {
        private EditText editText;

        public WordCountWatcher(View view) {
            if (view instanceof EditText)
                editText = (EditText) view;
            else
                throw new ClassCastException("view must be an instance Of TextView");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: the tag "two_edit_3" yields 3, so the counter tagged "text_3" is updated.
            int position = Integer.valueOf(((String) editText.getTag()).replace("two_edit_", ""));
            TextView tv_count = (TextView) findViewWithTag("text_" + position);
            // A 37-character note shows 63.
            if (s.toString().length() <= 100)
                tv_count.setText(String.valueOf(100 - s.toString().length()));
        }
    }

    private void showList(Context context) {
        setVisibility(VISIBLE);
        renderItems(context);
    }

    private void renderItems(Context context) {
        for (int index = 0; index < items.size(); index++) {
            SloganEntry slogan = items.get(index);
            // 条目位置从1开始，与addItem和getData一致
            createItemView(context, slogan, index + 1);
        }
    }

    /**
     * Copies the edited name and note back into each slogan. The i-th list entry is paired with
     * the views tagged i. Any exception stops the copy, and the list is still returned.
     */
    public ArrayList<SloganEntry> getData() {
        try {
            int i = 1;
            for (Iterator<SloganEntry> it = items.iterator(); it.hasNext(); i++) {
                SloganEntry slogan = it.next();
                EditText one_edit = (EditText) findViewWithTag("one_edit_" + i);
                EditText two_edit = (EditText) findViewWithTag("two_edit_" + i);
                slogan.setName(one_edit.getText().toString());
                slogan.setNote(two_edit.getText().toString());
            }
        } catch (Exception e) {

        }

        return items;
    }

    @Override
    public void onClick(View v) {
        int i = -1;
        String tag = (String) v.getTag();
        // The position in the tag is used to find the view. The list index is found separately by
        // matching delete tags.
        int position = Integer.valueOf(tag.replace("det", ""));
        // Saves the text in all blocks into their entries first, because every view is discarded
        // and then rebuilt from the entries.
        getData();
        // The list index can differ from the tag's position, so it is found by matching the delete
        // tag.
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getDeleteTag().equals(tag)) {
                i = j;
                break;
            }
        }
        LinearLayout layout = (LinearLayout) findViewWithTag("layout" + position);
        removeView(layout);
        // Removes by index, using the int overload of remove.
        items.remove(i);
        if (items.size() == 0) {
            removeAllViews();
            setVisibility(GONE);
            // The field now holds a new empty list, no longer the list given to setData.
            items = new ArrayList<>();
        } else {
            // Rebuilding renumbers the blocks: deleting position 2 of 3 rebuilds the old third
            // entry at position 2, and its delete tag is reset to "det2".
            removeAllViews();
            renderItems(getContext());
        }
        // Reports 0 when the last entry is removed.
        countListener.onPositionChanged(items.size());
    }
}
