/*
 * Shows a centred popup for composing a Weibo share, with the task image, the description rendered
 * as HTML, and an edit box. The constructor builds the window and shows it at once, because
 * initView ends by calling showAtLocation. Spaces are stripped from the edit box as the user
 * types. Either button closes the popup; OK also hands the typed text to the listener and clears
 * the box.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.util.PopupWindowUtil;

public class SinaShareView implements View.OnClickListener {

    private Activity context;
    private String picUrl;
    private String taskdesc;
    private View view;
    private PopupWindow window;
    private OnSinaShareListener listener;
    private ImageView imageView;
    private TextView textView;
    private EditText editText;
    public SinaShareView(Activity context,View parent,String picUrl,String taskdesc,OnSinaShareListener listener){
        this.context = context;
        this.picUrl = picUrl;
        this.taskdesc = taskdesc;
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.layout_lib_sina_share,null);
        window = PopupWindowUtil.getPopupWindow(context,view);
        // Applied after PopupWindowUtil builds the window, so it overrides that helper's
        // outside-touch setting.
        window.setOutsideTouchable(false);
        initView(parent);
    }

    private void initView(View parent){
        imageView = (ImageView) view.findViewById(R.id.sina_share_img);
        textView = (TextView) view.findViewById(R.id.sina_share_text);
        editText = (EditText) view.findViewById(R.id.sina_share_edit);
        view.findViewById(R.id.sina_share_quit).setOnClickListener(this);
        view.findViewById(R.id.sina_share_ok).setOnClickListener(this);
        // The image loads through GlideImageLoad while the description is set from HTML markup.
        GlideImageLoad.loadDefault(context, picUrl, imageView);
        textView.setText(Html.fromHtml(taskdesc));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "a b" gives "ab"; setText fires this watcher again, but that pass finds
                // no spaces and stops.
                String str = s.toString();
                String strnew = str.replace(" ","");
                int strlen = strnew.length();
                if (!str.equals(strnew)) {
                        editText.setText(strnew);
                        // Moves the cursor to the end of the cleaned text, because setText would
                        // otherwise reset it.
                        editText.setSelection(strlen);

                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Showing here means the popup appears as soon as the constructor returns.
        showAtLocation(parent);
    }

    public void showAtLocation(View v){
        window.showAtLocation(v, Gravity.CENTER,0,0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click closes the popup; only OK with a non-null listener forwards the text.
        window.dismiss();
        if(id == R.id.sina_share_ok){
            if (listener!= null){
                listener.onShareSpeak(editText.getText().toString());
                // Cleared after the listener has the text, so a later showAtLocation starts with
                // an empty box.
                editText.setText("");
            }
        }
    }

    /**
     * speak is the edit box text, with its spaces already removed.
     */
    public interface OnSinaShareListener{
        void onShareSpeak(String speak);
    }
}
