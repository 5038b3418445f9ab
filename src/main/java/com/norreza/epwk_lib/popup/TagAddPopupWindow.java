/*
 * Shows a popup list of skill tags as radio buttons, lets the user toggle them with at most ten
 * selected, and commits the choice only when the confirm view is tapped. show() records each row's
 * isShow flag by position in defaultCheckMap, seeds the working selection cacheDatas from the
 * committed list oldCheckDatas, then displays the window. Row clicks change both the SkillData
 * flags and cacheDatas. Confirming copies cacheDatas into oldCheckDatas and notifies the listener,
 * while any other dismissal restores the recorded flags. The dismiss listener always clears
 * cacheDatas, so each show starts again from the committed list.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.SkillData;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.PopupWindowUtil;
import com.norreza.epwk_lib.widget.WKToast;

import java.util.ArrayList;
import java.util.HashMap;

public class TagAddPopupWindow {
	private LinearLayout tagadd_linear;
	private ListView listView;
	private SkillTagAdapter adapter;
	private PopupWindow window;
	private View view;
	/**
	 * Keyed by row position, not by tag id; onDismiss looks up every index of datas here, so datas
	 * must keep the length it had in show().
	 */
	private HashMap<Integer, Integer> defaultCheckMap;
	private ArrayList<SkillData> cacheDatas;
	private ArrayList<SkillData> datas;
	private ArrayList<SkillData> oldCheckDatas;
	private Activity activity;
	private OnTagAddClickListener listener;
	/**
	 * Set only by the confirm handler so that onDismiss skips restoring flags; reset after every
	 * dismissal.
	 */
	private boolean isOk = false;

	public TagAddPopupWindow(Activity context, ArrayList<SkillData> oldCheckDatas) {
		activity = context;
		view = LayoutInflater.from(context).inflate(R.layout.layout_tagadd_popup, null);
		window = PopupWindowUtil.getPopupWindow(context, view);
		defaultCheckMap = new HashMap<Integer, Integer>();
		// Copied into a new list, so later adds or removals on the caller's list are not seen
		// here.
		this.oldCheckDatas = new ArrayList<SkillData>();
		this.oldCheckDatas.addAll(oldCheckDatas);
		cacheDatas = new ArrayList<SkillData>();
		datas = new ArrayList<SkillData>();
		adapter = new SkillTagAdapter();
		initView();
	}

	private void initView() {
		tagadd_linear = (LinearLayout) view.findViewById(R.id.tagadd_linear);
		listView = (ListView) view.findViewById(R.id.tagadd_list);
		listView.setAdapter(adapter);
		View bgView = view.findViewById(R.id.tagadd_bg);
		bgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		View okView = view.findViewById(R.id.tagadd_ok);
		okView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These steps must come before dismiss(): the dismiss listener clears cacheDatas
				// and reads isOk.
				oldCheckDatas.clear();
				oldCheckDatas.addAll(cacheDatas);
				isOk = true;
				dismiss();
				if(listener != null)
					listener.onTagAddClick();
			}
		});

		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				cacheDatas.clear();
				if(!isOk){
					int size = datas.size();
					for (int i = 0; i < size; i++) {
						// Undoes the toggles made since show(), because rows hold the caller's own
						// SkillData objects.
						datas.get(i).setIsShow(defaultCheckMap.get(i));
					}
				}
				isOk = false;
			}
		});
	}

	/**
	 * The rows are the caller's SkillData objects, so toggles change them directly until a
	 * cancelled dismissal restores them.
	 */
	public void show(ArrayList<SkillData> datas) {
		int size = datas.size();
		changeLinearHeight(size);
		for (int i = 0; i < size; i++) {
			defaultCheckMap.put(i, datas.get(i).getIsShow());
		}

		cacheDatas.addAll(oldCheckDatas);
		this.datas.clear();
		this.datas.addAll(datas);
		adapter.notifyDataSetChanged();
		window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	public void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	private class SkillTagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.layout_tagadd_popup_item, null);
				new ViewHolder(convertView);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			SkillData data = datas.get(position);
			// The tag lets the shared click listener find the item for the current position, since
			// recycled row views are rebound.
			viewHolder.radioButton.setTag(data);
			viewHolder.radioButton.setText(data.getIndus_name());
			if (data.getIsShow() == 0) {
				viewHolder.radioButton.setChecked(false);
			} else {
				viewHolder.radioButton.setChecked(true);
			}

			viewHolder.radioButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioButton radioButton = (RadioButton) v;
					SkillData data = (SkillData) radioButton.getTag();
					int size = cacheDatas.size();
					// Unchecking removes the first entry with the same indus_id, so an entry
					// seeded from oldCheckDatas is found even when it is a different object.
					if(data.getIsShow() != 0){
						data.setIsShow(0);
						radioButton.setChecked(false);
						for (int i = 0; i < size; i++) {
							if(cacheDatas.get(i).getIndus_id() == data.getIndus_id()){
								cacheDatas.remove(cacheDatas.get(i));
								break;
							}
						}
					}else{
						// A RadioButton checks itself on click, so a refused add at ten selections
						// must uncheck it again.
						if(size >= 10){
							WKToast.show(activity, activity.getString(R.string.tag_manager_full));
							radioButton.setChecked(false);
						}else{
							data.setIsShow(1);
							radioButton.setChecked(true);
							cacheDatas.add(data);
						}
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			RadioButton radioButton;

			ViewHolder(View convertView) {
				radioButton = (RadioButton) convertView.findViewById(R.id.tagadd_popup_rb);
				convertView.setTag(this);
			}
		}

	}

	/**
	 * Height is 56dp plus 52dp per row, capped at five rows; for example, three rows give 52*3+56
	 * = 212dp. A size of 0 leaves the height unchanged.
	 */
	private void changeLinearHeight(int size) {
		FrameLayout.LayoutParams params = (LayoutParams) tagadd_linear.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		switch (size) {
		case 1:
			params.height = DensityUtil.dp2px(activity, 108);
			break;
		case 2:
			params.height = DensityUtil.dp2px(activity, 52 * 2 + 56);
			break;
		case 3:
			params.height = DensityUtil.dp2px(activity, 52 * 3 + 56);
			break;
		case 4:
			params.height = DensityUtil.dp2px(activity, 52 * 4 + 56);
			break;
		}
		if (size >= 5) {
			params.height = DensityUtil.dp2px(activity, 52 * 5 + 56);
		}
		tagadd_linear.setLayoutParams(params);
	}

	/**
	 * Returns the internal list itself, holding the last confirmed selection.
	 */
	public ArrayList<SkillData> getCheckSkillDatas() {
		return oldCheckDatas;
	}
	
	public void setOnTagAddClickListener(OnTagAddClickListener listener){
		this.listener = listener;
	}
	
	public interface OnTagAddClickListener{
		
		public void onTagAddClick();
	}

}
