/*
 * Drop-down popup holding a FinanceLinearView filled with Finance_Search items. initPopuWindow
 * must run before show, clean or dismiss, because it creates the window and binds the view. Each
 * call closes any visible window and replaces it with a fresh one from PopupWindowUtil around the
 * same content view, then rebinds listener, type and data. Taps on the gray background go to the
 * caller's listener, and the back key dismisses.
 */
package com.norreza.epwk_lib.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.Finance_Search;
import com.norreza.epwk_lib.util.PopupWindowUtil;
import com.norreza.epwk_lib.widget.FinanceLinearView;

import java.util.ArrayList;

public class FinanceSearchPopWindow {
    private PopupWindow popuWindow;
    private FinanceLinearView linearGrid;
    private FinanceLinearView.OnFinanceClick listener;
    private Context mContext;
    private ArrayList<Finance_Search> mlist;
    private View contentView;

    public void initPopuWindow(Context context, int type, ArrayList<Finance_Search> list,
                               final FinanceLinearView.OnFinanceClick listener,
                               final View.OnClickListener graylistener) {
        this.listener = listener;
        this.mContext = context;
        this.mlist = list;
        // The content view is inflated only on the first call and reused afterwards. The window
        // built here on that call gives the dismiss below something to check, and it is replaced a
        // few lines later.
        if (null == popuWindow) {
            contentView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_lib_financesearch_pop, null);
            popuWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ColorDrawable dw = new ColorDrawable(0);
        contentView.findViewById(R.id.gray_bg).setOnClickListener(graylistener);
        popuWindow.setBackgroundDrawable(dw);
        // Any visible window is closed before the reference is replaced, since a replaced window
        // could no longer be dismissed through this class.
        dismiss();
        popuWindow = PopupWindowUtil.getPopupWindow(context, contentView);
        // Outside taps do not close the window. The gray_bg click listener set above is the
        // caller's hook for that area.
        popuWindow.setFocusable(false);
        popuWindow.setOutsideTouchable(false);
        initView(contentView, type, list);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    flag = true;
                }
                return flag;
            }
        });
    }

    private void initView(View view, int type, ArrayList<Finance_Search> list) {
        linearGrid = (FinanceLinearView) view.findViewById(R.id.finance);
        linearGrid.setLinstener(listener, type);
        linearGrid.setData(list);
    }

    public void show(View view) {
        // The isShowing guard makes repeated show calls harmless.
        if (!popuWindow.isShowing()) {
            popuWindow.showAsDropDown(view);
        }
    }

    public void clean() {
        linearGrid.clean();
    }

    public void dismiss() {
        if (popuWindow.isShowing()) {
            popuWindow.dismiss();
        }
    }
}
