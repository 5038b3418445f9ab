/*
 * Shows a small drop-down under an anchor view with two choices and reports which one was picked.
 * The constructor inflates the layout, wires both rows to this object and shows the popup at once,
 * offset a few dp from the anchor. A click on the talent row passes 0 and a click on the service
 * row passes 1 to the listener, then closes the popup. The back key closes it and clears the
 * field.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;

public class SearchServicePopWindow implements OnClickListener {
	private PopupWindow popuWindow;
	private View contentView;
	private SearchServiceClick listener;

	public SearchServicePopWindow(final View v, Activity context, SearchServiceClick listener) {
		this.listener = listener;
		 if (popuWindow == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_search_service_pop, null);
			popuWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		contentView.findViewById(R.id.lin_talent).setOnClickListener(this);
		contentView.findViewById(R.id.lin_service).setOnClickListener(this);
		// A fully transparent background drawable, together with focusable and outside-touchable
		// below, lets taps outside close the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popuWindow.setBackgroundDrawable(dw);
		LayoutParams lp = context.getWindow().getAttributes(); 
        context.getWindow().setAttributes(lp);
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Offsets are converted from dp, so on a density-2 screen this is -10 px horizontally and
        // 14 px below the anchor.
        popuWindow.showAsDropDown(v, DensityUtil.dp2px(context, -5), DensityUtil.dp2px(context, 7));
        popuWindow.update();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popuWindow.dismiss();
                    // The reference is cleared only on the back-key path; a row click dismisses it
                    // and keeps the field set.
                    popuWindow = null;
                    return true;
                }
                return false;
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		// With a null listener neither branch dismisses, so a row click leaves the popup open.
		if(v.getId() == R.id.lin_talent) {
			if(listener != null) {
				listener.chooseType(0);
				popuWindow.dismiss();
			}
		} else if(v.getId() == R.id.lin_service){
			if(listener != null) {
				listener.chooseType(1);
				popuWindow.dismiss();
			}
		}
	}
	
	/**
	 * postion is 0 for the talent row and 1 for the service row.
	 */
	public interface SearchServiceClick{
		void chooseType(int postion);
	}

}
