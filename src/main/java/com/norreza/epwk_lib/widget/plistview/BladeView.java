/*
 * Draws the index letters evenly down the view's height and maps the touch position to a letter
 * slot. onTouchEvent keeps selected on the slot under the finger, and on each change it updates
 * the popup, which is built on first use, calls the listener and redraws. onDraw colours the
 * selected slot differently. Lifting or cancelling the touch clears the selection and hides the
 * popup.
 */
package com.norreza.epwk_lib.widget.plistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norreza.epwk_lib.R;

/**
 * Vertical index bar of letters beside a list. Touching or dragging over it selects the letter
 * under the finger, reports it once per change and shows it large in the middle of the window
 * until the finger lifts.
 */
public class BladeView extends View {
	private String[] letters = new String[0];
	/**
	 * Slot index under the finger, or -1 when not touching; clearing it on release lets the next
	 * touch report the same letter again.
	 */
	private int selected = -1;
	private OnCharItemClickListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PopupWindow popup;
	private TextView popupText;

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 sp converted to pixels for this screen's density.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Replaces the letters and redraws; until this is called, the empty default array makes
	 * drawing and touch do nothing.
	 */
	public void initQuickBarIndex(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnCharItemClickListener(OnCharItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		// Each letter gets an equal slot, e.g. a 540 px bar with 27 letters gives 20 px slots.
		float itemHeight = (float) getHeight() / letters.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(i == selected
					? R.color.listview_quick_search_bar_item_selected_color
					: R.color.listview_quick_search_bar_item_color));
			// Each letter is centred in its own slot.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (letters.length == 0) {
				break;
			}
			// e.g. 27 letters on a 540px bar: y=100 is slot 5
			int index = (int) (event.getY() / getHeight() * letters.length);
			// A drag past either end stays on the first or last letter: y = 560 on that bar gives
			// 28, clamped to 26.
			index = Math.max(0, Math.min(index, letters.length - 1));
			if (index != selected) {
				selected = index;
				showPopup(letters[index]);
				if (listener != null) {
					listener.onItemClick(letters[index]);
				}
				invalidate();
			}
			break;
		default:
			// up or cancel
			selected = -1;
			if (popup != null) {
				popup.dismiss();
			}
			invalidate();
			break;
		}
		// Returning true for every event, DOWN included, keeps the MOVE and UP events of the
		// gesture coming to this view.
		return true;
	}

	private void showPopup(String letter) {
		// The popup and its text view are built once, on the first selection, and reused
		// afterwards.
		if (popup == null) {
			int size = getResources().getDimensionPixelSize(R.dimen.listview_quick_search_bar_item_show_popwindow_size);
			popupText = new TextView(getContext());
			popupText.setGravity(Gravity.CENTER);
			popupText.setTextColor(0xffffffff);
			popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.listview_quick_search_bar_item_show_popwindow_textsize));
			popupText.setBackgroundResource(R.mipmap.lib_city_english_letters_show_bottom_bg);
			// A square window of the dimen size that holds just the letter.
			popup = new PopupWindow(popupText, size, size);
		}
		popupText.setText(letter);
		// While dragging, only the text changes; the window is shown once, centred in this view's
		// window.
		if (!popup.isShowing()) {
			popup.showAtLocation(this, Gravity.CENTER, 0, 0);
		}
	}

	public interface OnCharItemClickListener {
		void onItemClick(String item);
	}
}
