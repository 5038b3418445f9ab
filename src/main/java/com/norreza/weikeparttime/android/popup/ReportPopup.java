/*
 * Full-screen popup that lists report reasons from ReportAdapter and hands the tapped one to a
 * ReportListener. setup must run before showAt, which does nothing while the window is null. The
 * window and content view are built on the first setup and reused, while each call attaches a
 * fresh adapter and listeners.
 */
package com.norreza.weikeparttime.android.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.adapter.ReportAdapter;

import java.util.Map;

public class ReportPopup {

    public interface ReportListener {
        void onReportSelected(Map<String, String> item);
    }

    private PopupWindow popupWindow;
    private ReportListener reportListener;
    private View contentView;

    public ReportPopup() {

    }

    public ReportPopup(ReportListener reportListener) {

        this.reportListener = reportListener;
    }

    public void setup(Context context) {
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_report_popup, null);
            // Focusable so the content view receives key events such as Back, which the key
            // listener uses to close the popup.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
        }
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key, pressed or released, closes the popup; returning false leaves the event
                // unconsumed.
                hide();
                return false;
            }

        });
        final ReportAdapter adapter = new ReportAdapter(context);
        ListView listView = (ListView) contentView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hide();
                // The selected item's map goes to reportListener, which must be set; the no-arg
                // constructor leaves it null.
                reportListener.onReportSelected(adapter.getReport(position));
            }
        });
        FrameLayout layout = (FrameLayout) contentView.findViewById(R.id.ll_report);
        // Tapping the ll_report frame closes the popup without a selection.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void showAt(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
