/*
 * Shows a bottom-anchored dialog holding a list, sized to the window width. The dialog and its
 * inflated view are created on the first initPopuWindow call and reused by every later call. The
 * three overloads differ in how they fill the view: a plain list with a fresh adapter, a
 * caller-supplied adapter plus selection map with the confirm strip, or the same without the
 * strip. Each overload resets the shared view's strip state, so a previous call's setup never
 * leaks into the next. bShow decides whether each call shows the dialog at once; show and dismiss
 * act on the existing dialog.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.adapter.PopAdapter;
import com.norreza.epwk_lib.listener.OnDisMiss;
import com.norreza.epwk_lib.util.DeviceUtil;

import java.util.HashMap;

public class PublicPopWindows {
	/**
	 * Built from the Activity passed on the first call; later calls keep this dialog even if they
	 * pass another Activity.
	 */
	private Dialog dialog;
	private View contentView;
	/**
	 * Defaults to true; set it false to prepare the list without displaying it, then call show
	 * later.
	 */
	private boolean bShow = true;

	public void setbShow(boolean bShow) {
		this.bShow = bShow;
	}

	/**
	 * Creates a new PopAdapter on every call and passes null for the selection map, so no items
	 * are marked as chosen.
	 */
	public void initPopuWindow(View v, Activity context, String[] type,
			OnItemClickListener onItemClickListener) {
		if (dialog == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_lib_pop, null);
			dialog = new Dialog(context, R.style.dialog);
		}
		// Repeated on every call with the same view; the gravity and width below are also
		// reapplied each time.
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		wl.width = DeviceUtil.getWindowWidth(context);
		window.setAttributes(wl);

		contentView.findViewById(R.id.view_qd).setVisibility(View.GONE);
		contentView.findViewById(R.id.confirmbtn).setOnClickListener(null);
		ListView listView = (ListView) contentView.findViewById(R.id.list);
		// A fresh adapter per call means no selection state survives between shows of this
		// overload.
		PopAdapter popAdapter = new PopAdapter(context);
		listView.setAdapter(popAdapter);
		popAdapter.setData(type, null);
		listView.setOnItemClickListener(onItemClickListener);
		if (bShow) {
			dialog.show();
		}
	}
	
	
	/**
	 * The caller owns popAdapter, so its state can outlive this dialog; choose maps item positions
	 * to their selected flags.
	 */
	public void initPopuWindow(View v, Activity context, String[] type, HashMap<Integer, Boolean> choose,
			OnItemClickListener onItemClickListener,PopAdapter popAdapter,OnClickListener listener,OnDisMiss onDisMiss) {
		if (dialog == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_lib_pop, null);
			dialog = new Dialog(context, R.style.dialog);
		}
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		wl.width = DeviceUtil.getWindowWidth(context);
		window.setAttributes(wl);
		// The view is reused, so the other overloads hide this confirm strip and clear its
		// click listener.
		contentView.findViewById(R.id.view_qd).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.confirmbtn).setOnClickListener(listener);
		ListView listView = (ListView) contentView.findViewById(R.id.list);
		// Called before setData on every show by both adapter-taking overloads, so setData always
		// follows it.
		popAdapter.setIndex();
		listView.setAdapter(popAdapter);
		popAdapter.setData(type, choose);
		listView.setOnItemClickListener(onItemClickListener);
		if (bShow) {
			dialog.show();
		}
	}

	/**
	 * Same flow as the overload above but with the confirm strip hidden and its listener cleared.
	 */
	public void initPopuWindow(View v, Activity context, String[] type, HashMap<Integer, Boolean> choose,
							   OnItemClickListener onItemClickListener,PopAdapter popAdapter,OnDisMiss onDisMiss) {
		if (dialog == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_lib_pop, null);
			dialog = new Dialog(context, R.style.dialog);
		}
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		wl.width = DeviceUtil.getWindowWidth(context);
		window.setAttributes(wl);
		contentView.findViewById(R.id.view_qd).setVisibility(View.GONE);
		contentView.findViewById(R.id.confirmbtn).setOnClickListener(null);
		ListView listView = (ListView) contentView.findViewById(R.id.list);
		popAdapter.setIndex();
		listView.setAdapter(popAdapter);
		popAdapter.setData(type, choose);
		listView.setOnItemClickListener(onItemClickListener);
		if (bShow) {
			dialog.show();
		}
	}

	/**
	 * Does nothing until an initPopuWindow call has created the dialog.
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
		}

	}
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
