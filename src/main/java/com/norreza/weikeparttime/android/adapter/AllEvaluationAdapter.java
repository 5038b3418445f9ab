/*
 * Backs a list of all evaluations, where each row shows the task name, content, price and a date,
 * plus a shop's name, avatar and rank. setEvaluations replaces the list contents and
 * addEvaluations appends, and both end in a single notifyDataSetChanged, so the list redraws once
 * per change. getView builds an AllEvaluationViewHolder when it inflates a new row and caches it
 * in the view's tag. Reused rows take their holder from that tag, and every field is rebound from
 * the evaluation at that position.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.widget.CircularImage;
import com.norreza.epwk_lib.widget.PinRankLinear;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.Evaluation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * 所有评价的适配器
 * */
public class AllEvaluationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Evaluation> evaluations;

    public AllEvaluationAdapter(Context context) {
        this.context = context;
        evaluations = new ArrayList<>();
    }

    public void setEvaluations(List<Evaluation> evaluations) {
        this.evaluations.clear();
        // Clears first and then appends through addEvaluations, so a replace redraws once.
        // Elements are copied into this adapter's own list, so later changes to the argument list
        // are not seen.
        addEvaluations(evaluations);
    }

    public void addEvaluations(List<Evaluation> evaluations) {
        this.evaluations.addAll(evaluations);
        notifyDataSetChanged();
    }

    public Evaluation getEvaluation(int position) {
        return evaluations.get(position);
    }

    @Override
    public int getCount() {
        return evaluations == null ? 0 : evaluations.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluations == null ? null : evaluations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllEvaluationViewHolder allEvaluationViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_allevaluation_item, null);
            allEvaluationViewHolder = new AllEvaluationViewHolder();
            allEvaluationViewHolder.taskNameView = (TextView) convertView.findViewById(R.id.task_name);
            allEvaluationViewHolder.contextView = (TextView) convertView.findViewById(R.id.context);
            allEvaluationViewHolder.priceView = (TextView) convertView.findViewById(R.id.price);
            allEvaluationViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);

            allEvaluationViewHolder.shopNameView = (TextView) convertView.findViewById(R.id.shop_name);
            allEvaluationViewHolder.shopPicView = (CircularImage) convertView.findViewById(R.id.shop_pic);
            allEvaluationViewHolder.shopLevelView = (PinRankLinear) convertView.findViewById(R.id.shop_wk_level);
            convertView.setTag(allEvaluationViewHolder);

        } else {
            allEvaluationViewHolder = (AllEvaluationViewHolder) convertView.getTag();
        }
        // A new formatter is built on each bind. The pattern gives year.month.day with zero-padded
        // month and day, in the device's default locale.
        SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // getTime is multiplied by 1000 because SimpleDateFormat.format takes milliseconds, so the
        // stored value is treated as seconds; a time of 86400 becomes 86400000 ms, one day after
        // the epoch.
        allEvaluationViewHolder.timeView.setText(s.format(evaluations.get(position).getTime() * 1000));
        allEvaluationViewHolder.taskNameView.setText(evaluations.get(position).getTaskName());
        allEvaluationViewHolder.contextView.setText(evaluations.get(position).getContent());
        // The price text can contain literal "&nbsp;" entities, which a TextView would show as-is,
        // so they are removed before display.
        allEvaluationViewHolder.priceView.setText(evaluations.get(position).getPrice().replace("&nbsp;", ""));
        allEvaluationViewHolder.shopNameView.setText(evaluations.get(position).getShopName());
        // The rank widget receives both the evaluation's rank and its shop level.
        allEvaluationViewHolder.shopLevelView.setData(evaluations.get(position).getRank(), evaluations.get(position).getShopLevel());
        // The avatar is loaded on every bind, so a reused row shows the new shop's picture instead
        // of the previous row's.
        GlideImageLoad.loadDefault(context, evaluations.get(position).getAvatar(), allEvaluationViewHolder.shopPicView);

        return convertView;
    }

    class AllEvaluationViewHolder {
        TextView taskNameView;
        TextView contextView;
        TextView priceView;
        TextView timeView;

        TextView shopNameView;
        CircularImage shopPicView;
        PinRankLinear shopLevelView;

    }
}
