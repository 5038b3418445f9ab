/*
 * Shows up to three NumberPicker columns in a full-width popup and reports the indices the user
 * picks. setPicker stores the nested lists and fills every column from index 0. fillWheel2 and
 * fillWheel3 choose each column's sub-list from the indices of the columns to its left, and
 * fillWheel turns that list into display names. With linkage on, the value listeners of the first
 * two columns refill the columns to their right whenever the user turns them. The submit button
 * passes the three current values to the listener, and either button closes the window.
 */
package com.norreza.epwk_lib.widget.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.database.City;

import java.util.ArrayList;

/**
 * 底部弹出的三级（或两级）滚轮选择器，用于选省、市、区。
 * 联动时第二列跟着第一列变，第三列跟着前两列变；点确定回调三列的选中位置。
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {
	private NumberPicker wheel1, wheel2, wheel3;
	private ArrayList<City> items1;
	/**
	 * items2.get(i) lists the second column under first-column entry i, and items3.get(i).get(j)
	 * lists the third column under entries i and j; items3 null means only two columns.
	 */
	private ArrayList<ArrayList<City>> items2;
	private ArrayList<ArrayList<ArrayList<City>>> items3;
	/**
	 * When false, the second and third columns always show the lists under index 0, whatever the
	 * first columns show.
	 */
	private boolean linkage;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Context context) {
		super(context);
		View rootView = LayoutInflater.from(context).inflate(R.layout.pw_options, null);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Focusable and outside-touchable with a transparent background, so a touch outside the
		// window or the back key closes it.
		setBackgroundDrawable(new ColorDrawable(0));
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		View picker = rootView.findViewById(R.id.optionspicker);
		wheel1 = initWheel(picker, R.id.options1);
		wheel2 = initWheel(picker, R.id.options2);
		wheel3 = initWheel(picker, R.id.options3);
		// Only turning a column by hand fires this listener, because setValue called from code
		// does not; that is why setPicker and setSelectOptions refill the columns themselves.
		wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (linkage) {
					fillWheel2(newVal, 0);
					// fillWheel2 has just reset the second column to 0, so the third column is
					// built from first-column newVal and second-column 0.
					fillWheel3(newVal, wheel2.getValue(), 0);
				}
			}
		});
		wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (linkage) {
					fillWheel3(wheel1.getValue(), newVal, 0);
				}
			}
		});
	}

	private NumberPicker initWheel(View parent, int id) {
		NumberPicker wheel = (NumberPicker) parent.findViewById(id);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so no
		// keyboard opens and values can only be scrolled; with wrapping off, the last entry does
		// not lead back to the first and setValue clamps to the range.
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel.setWrapSelectorWheel(false);
		return wheel;
	}

	/**
	 * 两级选择，不显示第三列
	 */
	public void setPicker(ArrayList<City> options1Items, ArrayList<ArrayList<City>> options2Items, boolean linkage) {
		setPicker(options1Items, options2Items, null, linkage);
	}

	/**
	 * linkage 为 false 时第二、三列固定显示第一项下面的列表
	 */
	public void setPicker(ArrayList<City> options1Items, ArrayList<ArrayList<City>> options2Items,
						  ArrayList<ArrayList<ArrayList<City>>> options3Items, boolean linkage) {
		this.items1 = options1Items;
		this.items2 = options2Items;
		this.items3 = options3Items;
		this.linkage = linkage;
		// All columns start at index 0; call setSelectOptions afterwards to move them.
		fillWheel(wheel1, items1, 0);
		fillWheel2(0, 0);
		// Without a third level the column is removed entirely (GONE), whereas an empty list only
		// makes it INVISIBLE in fillWheel, so the column keeps its width.
		if (items3 == null) {
			wheel3.setVisibility(View.GONE);
		} else {
			wheel3.setVisibility(View.VISIBLE);
			fillWheel3(0, 0, 0);
		}
	}

	/**
	 * 设置默认选中项，按第一、二、三列的顺序定位
	 */
	public void setSelectOptions(int option1, int option2, int option3) {
		// setValue does not fire the value listeners, so the dependent columns are refilled here
		// by hand, left to right, each from the indices already chosen.
		wheel1.setValue(option1);
		fillWheel2(option1, option2);
		if (items3 != null) {
			fillWheel3(option1, option2, option3);
		}
	}

	private void fillWheel2(int option1, int select) {
		ArrayList<City> list = null;
		if (items2 != null && items2.size() > 0) {
			// Without linkage, index 0 is used, e.g. option1 = 3 still shows items2.get(0).
			list = items2.get(linkage ? option1 : 0);
		}
		fillWheel(wheel2, list, select);
	}

	private void fillWheel3(int option1, int option2, int select) {
		if (items3 == null) {
			return;
		}
		ArrayList<City> list = null;
		int i1 = linkage ? option1 : 0;
		int i2 = linkage ? option2 : 0;
		// Out-of-range indices leave list null, which hides the column: with 2 entries in items3
		// and i1 = 5, the column shows nothing instead of failing.
		if (items3.size() > i1 && items3.get(i1).size() > i2) {
			list = items3.get(i1).get(i2);
		}
		fillWheel(wheel3, list, select);
	}

	/**
	 * 没有数据的一列隐藏起来（比如没有区县的城市）
	 */
	private void fillWheel(NumberPicker wheel, ArrayList<City> list, int select) {
		// 改范围前先清掉旧的显示值，否则新范围比旧数组大时会越界
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		// An empty column keeps the range 0..0 and value 0, so it still reports 0 on submit.
		if (list == null || list.isEmpty()) {
			wheel.setMaxValue(0);
			wheel.setValue(0);
			wheel.setVisibility(View.INVISIBLE);
			return;
		}
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		// The range follows the names, e.g. 5 names give values 0 to 4; it is set before the names
		// because the names must cover the whole range, and a select outside it is clamped by
		// setValue.
		wheel.setMaxValue(names.length - 1);
		wheel.setDisplayedValues(names);
		wheel.setValue(select);
		wheel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button reports, and only when a listener is set; the values are indices
		// into the lists given to setPicker.
		if (v.getId() == R.id.btnSubmit && optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue());
		}
		// Cancel and submit both close the window.
		dismiss();
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}
}
