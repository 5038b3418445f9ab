/*
 * Backs a list of evaluations where each row shows the reviewer's avatar and username, the task
 * name, content and price. setEvaluations clears the list and delegates to addEvaluations, which
 * appends and then redraws once. getView builds an EvaluationViewHolder for each newly inflated
 * layout_evaluation_item row and keeps it in the view's tag. It then rebinds every field from the
 * evaluation at that position, whether the row is new or reused.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.Evaluation;

import java.util.ArrayList;
import java.util.List;

/*
* 评价的适配器
* */
public class EvaluationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Evaluation> evaluations;

    public EvaluationAdapter(Context context) {
        this.context = context;
        evaluations = new ArrayList<>();
    }

    public void setEvaluations(List<Evaluation> evaluations) {
        this.evaluations.clear();
        addEvaluations(evaluations);
    }

    public void addEvaluations(List<Evaluation> evaluations) {
        // Elements are copied into this adapter's own list, so later changes to the passed list
        // are not seen.
        this.evaluations.addAll(evaluations);
        notifyDataSetChanged();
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
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluationViewHolder pjViewHolder;
        if (convertView == null) {
            // Inflated with a null root, so the layout root's layout_* attributes are not applied.
            convertView = View.inflate(context, R.layout.layout_evaluation_item, null);
            pjViewHolder = new EvaluationViewHolder();
            pjViewHolder.headView = (ImageView) convertView.findViewById(R.id.head_iv);
            pjViewHolder.taskNameView = (TextView) convertView.findViewById(R.id.task_name);
            pjViewHolder.contextView = (TextView) convertView.findViewById(R.id.context);
            pjViewHolder.priceView = (TextView) convertView.findViewById(R.id.price);
            pjViewHolder.usernameView = (TextView) convertView.findViewById(R.id.username_tv);
            convertView.setTag(pjViewHolder);
        } else {
            pjViewHolder = (EvaluationViewHolder) convertView.getTag();
        }
        // The avatar is reloaded on each bind so a reused row does not keep the previous
        // reviewer's image.
        GlideImageLoad.loadInRound(context, evaluations.get(position).getAvatar(), pjViewHolder.headView, 5, 66);

        pjViewHolder.taskNameView.setText(evaluations.get(position).getTaskName());
        pjViewHolder.contextView.setText(evaluations.get(position).getContent());
        // The price may contain literal "&nbsp;" entities, which are removed so the TextView shows
        // none.
        pjViewHolder.priceView.setText(evaluations.get(position).getPrice().replace("&nbsp;", ""));
        pjViewHolder.usernameView.setText(evaluations.get(position).getUsername());

        return convertView;
    }

    class EvaluationViewHolder {
        ImageView headView;
        TextView taskNameView;
        TextView contextView;
        TextView priceView;
        TextView usernameView;
    }
}
