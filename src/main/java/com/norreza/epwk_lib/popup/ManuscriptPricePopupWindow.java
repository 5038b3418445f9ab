/*
 * Shows a full-screen price picker: show copies the given PriceData list into its own list, sizes
 * the list area from the item count, and opens the window at the screen origin. Each row is a
 * radio button bound by the inner adapter; tapping one stores its index in checkPosition and
 * redraws every row so only that one appears checked. The OK button dismisses and reports
 * checkPosition to the registered listener, while a background tap only dismisses.
 */
package com.norreza.epwk_lib.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.PriceData;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.PopupWindowUtil;

import java.util.ArrayList;

/**
 * 稿件价格选择popup
 */
public class ManuscriptPricePopupWindow {
    private Activity activity;
    private View view;
    private PopupWindow window;
    private LinearLayout tagadd_linear;
    private ListView listView;
    private PriceAdapter adapter;
    /**
     * Backing list for the adapter; show fills it from the caller's list, so later changes to the
     * caller's list reach the rows only on the next show.
     */
    private ArrayList<PriceData> datas;
    private OnOnManuscriptClickListener listener;
    /**
     * Index of the checked row, or -1 for none; show resets it to -1 and a radio tap sets it.
     */
    private int checkPosition= -1;
    public ManuscriptPricePopupWindow(Activity activity){
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.layout_tagadd_popup,null);
        window = PopupWindowUtil.getPopupWindow(activity,view);
        datas = new ArrayList<>();
        adapter = new PriceAdapter();
        initView();
    }

    private void initView(){
        tagadd_linear = (LinearLayout)view.findViewById(R.id.tagadd_linear);
        listView = ((ListView)view.findViewById(R.id.tagadd_list));
        listView.setAdapter(adapter);
        view.findViewById(R.id.tagadd_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tagadd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets -1 if no row was tapped since the last show.
                dismiss();
                if(listener !=null)
                    listener.onPriceClick(checkPosition);
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 显示
     * @param datas 价格列表
     */
    public void show(ArrayList<PriceData> datas){
        checkPosition = -1;
        // The height is set from the new count before the rows are replaced.
        changeLinearHeight(datas.size());
        this.datas.clear();
        this.datas.addAll(datas);
        adapter.notifyDataSetChanged();
        window.showAtLocation(view,Gravity.NO_GRAVITY,0,0);
    }

    public void dismiss(){
        if(window.isShowing()){
            window.dismiss();
        }
    }

    //根据个数变更线性高度
    private void changeLinearHeight(int count){
        // The cast requires tagadd_linear to sit in a FrameLayout parent, or a ClassCastException
        // is thrown.
        FrameLayout.LayoutParams layoutParams = (FrameLayout
                .LayoutParams)tagadd_linear.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // The height is 108dp plus 52dp for each extra row, so 3 rows give 212dp; 5 or more are
        // capped at 316dp. A count of 0 matches no case, so the height from the previous show is
        // kept.
        switch (count){
            case 1:
                layoutParams.height = DensityUtil.dp2px(activity,108);
                break;
            case 2:
                layoutParams.height = DensityUtil.dp2px(activity,160);
                break;
            case 3:
                layoutParams.height = DensityUtil.dp2px(activity,212);
                break;
            case 4:
                layoutParams.height = DensityUtil.dp2px(activity,264);
                break;
        }
        if(count >= 5)
            layoutParams.height = DensityUtil.dp2px(activity,316);
        tagadd_linear.setLayoutParams(layoutParams);
    }


    public void setOnManuscriptClickListener(OnOnManuscriptClickListener listener){
        this.listener = listener;
    }

    public interface OnOnManuscriptClickListener{
        void onPriceClick(int position);
    }

    private class PriceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0; nothing here reads them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_manuscript_popup_item,null);
                // The holder constructor attaches itself to the view as its tag, which the getTag
                // call below relies on.
                new PriceViewHolder(convertView);
            }
            PriceViewHolder holder = (PriceViewHolder)convertView.getTag();
            PriceData data = datas.get(position);
            holder.radioButton.setTag(data);
            holder.radioButton.setText(data.getPrice_name());
            // The checked state is set on every bind because a recycled view keeps the state of
            // whichever row used it before.
            if(position == checkPosition){
                holder.radioButton.setChecked(true);
            }else{
                holder.radioButton.setChecked(false);
            }
            // A new listener is made on each bind so it captures this row's position; refreshing
            // the whole list then unchecks the row that was checked before.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPosition = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class PriceViewHolder{
            RadioButton radioButton;
            PriceViewHolder(View view){
                radioButton = (RadioButton)view.findViewById(R.id.price_popup_rb);
                view.setTag(this);
            }
        }
    }
}
