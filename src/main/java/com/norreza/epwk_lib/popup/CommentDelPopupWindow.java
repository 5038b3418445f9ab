/*
 * Bottom-anchored popup with delete, copy and quit buttons; the caller supplies the labels for the
 * first two. Every click first closes the window. Delete and copy are then forwarded to the
 * OnDelListener when one is set, while quit only closes. The window comes from
 * PopupWindowUtil.getPopupWindow and is reused across show calls.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.listener.OnDelListener;
import com.norreza.epwk_lib.util.PopupWindowUtil;

public class CommentDelPopupWindow implements View.OnClickListener{
    private PopupWindow window;
    private Button btn1, btn2;
    private View view;
    private Activity activity;
    private OnDelListener listener;

    public CommentDelPopupWindow(Activity context, String delText, String copyText, OnDelListener l){
        activity = context;
        listener = l;
        view = LayoutInflater.from(context).inflate(R.layout.layout_lib_commentdel, null);
        window = PopupWindowUtil.getPopupWindow(activity, view);
        initView(delText, copyText);
    }

    /**
     * All three buttons share this class as click listener, and onClick tells them apart by view
     * id.
     */
    private void initView(String delText, String copyText){
        btn1 = (Button) view.findViewById(R.id.lib_commentdel_del);
        btn1.setOnClickListener(this);
        btn2 = (Button) view.findViewById(R.id.lib_comment_copy);
        btn2.setOnClickListener(this);
        view.findViewById(R.id.lib_commentdel_quit).setOnClickListener(this);
        btn1.setText(delText);
        btn2.setText(copyText);
    }

    public void show(){
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss(){
        if(window.isShowing()){
            window.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        dismiss();
        if (clickId == R.id.lib_commentdel_del){
            if(listener != null){
                listener.onDelClick();
            }
        }else if (clickId == R.id.lib_comment_copy){
            if(listener != null){
                listener.onCopyClick();
            }
        }
    }
}
