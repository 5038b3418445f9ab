/*
 * Drop-down list of radio buttons for one of two option lists, drawn by a LinearGrid through the
 * inner adapter. show picks dataSys for type 1 and dataSorts otherwise, refreshes the adapter and
 * drops the window below the anchor. The adapter keeps the chosen position per type in changeMap,
 * so each list keeps its own selection between shows. Clicking an item closes the window, moves
 * the check, records the position and reports the type and item id to the listener.
 */
package com.norreza.epwk_lib.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.listener.OnEmployItemClickListener;
import com.norreza.epwk_lib.model.EmployChangeData;
import com.norreza.epwk_lib.util.PopupWindowUtil;
import com.norreza.epwk_lib.widget.LinearGrid;

import java.util.ArrayList;
import java.util.HashMap;

public class EmployChangePopupWindow {
    private PopupWindow window;
    private ArrayList<EmployChangeData> dataSys;
    private ArrayList<EmployChangeData> dataSorts;
    private View view;
    private LayoutInflater inflater;
    private LinearGrid linearGrid;
    private EmpChangeAdapter adapter;
    private OnEmployItemClickListener listener;

    public EmployChangePopupWindow(Context context, ArrayList<EmployChangeData> dataSys,
                                   ArrayList<EmployChangeData> dataSorts) {
        this.dataSys = dataSys;
        this.dataSorts = dataSorts;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.layout_employing_change, null);
        window = PopupWindowUtil.getPopupWindow(context, view);
        // Being neither focusable nor outside-touchable, the window ignores outside taps. It
        // closes only through the bottom view or an item click.
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        initView();
    }

    private void initView() {
        adapter = new EmpChangeAdapter();
        linearGrid = (LinearGrid) view.findViewById(R.id.lib_employing_lg);
        linearGrid.setLine(1);
        linearGrid.setAdapter(adapter, 0);
        view.findViewById(R.id.lib_employing_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setWindowHeight(){
        // Overrides the height PopupWindowUtil gave the window; it takes effect for later shows.
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Type 1 selects dataSys, and any other value, for example 0 or 2, selects dataSorts. The same
     * type becomes the adapter's key into changeMap.
     */
    public void show(View anchor, int type) {
        if (type == 1) {
            adapter.setDatas(dataSys, type);
        } else {
            adapter.setDatas(dataSorts, type);
        }
        window.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void setOnEmployItemClickListener(OnEmployItemClickListener listener) {
        this.listener = listener;
    }

    public class EmpChangeAdapter implements LinearGrid.GridAdapter {
        private ArrayList<EmployChangeData> datas = new ArrayList<>();
        /**
         * Maps each type to its selected column, so it holds at most one entry per type.
         */
        private HashMap<Integer, Integer> changeMap = new HashMap<>();
        /**
         * Each radio button is inflated in its own item layout, so checking one does not uncheck
         * the others. The last checked button is therefore kept here and unchecked by hand.
         */
        private RadioButton buttonView;
        private int type;

        /**
         * The items are copied into the adapter's own list, so changes to the caller's list are
         * not seen until the next setDatas.
         */
        public void setDatas(ArrayList<EmployChangeData> datas, int type) {
            this.type = type;
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        public void notifyDataSetChanged(){
            linearGrid.notifyDataSetChanged(0);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public View getView(final int colum, View convertView) {
            ViewHold viewHold;
            final EmployChangeData data = datas.get(colum);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_employing_change_item, null);
                viewHold = new ViewHold(convertView);
            } else {
                viewHold = null;
            }
            // When this type already has a recorded choice, only that column is checked and kept
            // as buttonView. Otherwise column 0 becomes the default and is recorded; for example,
            // the first show of type 1 stores 1 to 0.
            if(changeMap.containsKey(type)){
                if(changeMap.get(type) == colum){
                    viewHold.employing_radio.setChecked(true);
                    buttonView = viewHold.employing_radio;
                }
            }else{
                if(colum == 0){
                    changeMap.put(type, colum);
                    viewHold.employing_radio.setChecked(true);
                }
            }
            viewHold.employing_radio.setText(data.getName());
            viewHold.employing_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order on click: close the popup, uncheck the previous button, remember this
                    // one, store its column for the type, then report the item id.
                    dismiss();
                    if(buttonView != null){
                        buttonView.setChecked(false);
                    }
                    buttonView = (RadioButton) v;
                    changeMap.put(type, colum);
                    if (EmployChangePopupWindow.this.listener != null) {
                        listener.onEmployItemClick(type, data.getId());
                    }
                }
            });
            return convertView;
        }

        public class ViewHold {
            private RadioButton employing_radio;

            public ViewHold(View view) {
                employing_radio = (RadioButton) view.findViewById(R.id.employing_radio_item);
            }
        }
    }
}
