/*
 * Lays out a list of cities as rows of up to three fixed-width, clickable TextViews inside a
 * vertical LinearLayout. setData and showCities clear all rows and rebuild them from the list, and
 * a null list leaves the view empty. Each city view carries the city's name and id as tags.
 * onClick reads them back and passes them to the listener set through setLinstener.
 */
package com.norreza.weikeparttime.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.model.database.HistoryCity;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.weikeparttime.android.R;

import java.util.List;

/**
 * 热门城市列表，每行三个城市
 *
 */
public class HotCityView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * May be null; clicks are then ignored.
     */
    private OnCityClickListener listener;

    public HotCityView(Context context) {
        super(context);
        initView(context);
    }

    public HotCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public HotCityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
    }

    public void setLinstener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<HistoryCity> list) {
        showCities(list);
    }

    public void showCities(List<HistoryCity> cityList) {
        removeAllViews();
        if (cityList == null)
            return;
        setView(cityList);
    }

    private void setView(List<HistoryCity> cityList) {
        this.removeAllViews();
        // Each row wraps its content, so its width comes from its 90dp cells and their margins.
        LinearLayout.LayoutParams viewRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = null;
        int width = cityList.size();
        LinearLayout.LayoutParams mParams = null;
        // One params object serves every cell: 90dp wide, 6dp above and below, and 15dp to the
        // right.
        mParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 90), ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(0, DensityUtil.dp2px(context, 6), DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 6));
        mParams.gravity = Gravity.CENTER;
        for (int i = 0; i < width; i++) {
            // Every index divisible by 3 opens a new row, so 7 cities give rows of 3, 3 and 1.
            // Index 0 always opens a row, so linearLayout is set before the else branch uses it.
            if (i % 3 == 0) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                TextView txt = createCityView(cityList.get(i));
                linearLayout.addView(txt, mParams);
                this.addView(linearLayout, viewRowParams);
            } else {
                TextView txt = createCityView(cityList.get(i));
                linearLayout.addView(txt, mParams);
            }
        }
    }


    private TextView createCityView(HistoryCity city) {
        TextView cityView = new TextView(context);
        // TextView applies a LengthFilter during setText too, so the filter must be set first; a
        // five-character name shows only its first four characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        cityView.setFilters(filters);
        cityView.setText(city.getName());
        cityView.setGravity(Gravity.CENTER);
        // Name and id are stored as tags for onClick, where the id tag must unbox to an int.
        cityView.setTag(R.id.tag_first, city.getName());
        cityView.setTag(R.id.tag_second, city.getCityId());
        cityView.setOnClickListener(this);
        cityView.setSingleLine(true);
        cityView.setTextColor(getResources().getColor(R.color.city_head_color));
        cityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.text_size_s));
        cityView.setBackgroundResource(R.drawable.city_list_item_selector);
        cityView.setPadding(DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 5));
        return cityView;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The name comes from the tag, so it is the full name even when the shown text was cut
            // to four characters.
            listener.onCityClick((String) view.getTag(R.id.tag_first), (Integer) view.getTag(R.id.tag_second));
        }
    }


    public interface OnCityClickListener {
        void onCityClick(String str, int id);
    }

}
