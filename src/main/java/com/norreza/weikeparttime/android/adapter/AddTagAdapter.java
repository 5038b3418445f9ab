/*
 * Lists tag groups, one row per group, showing the group's name and how many of its skills are
 * flagged as shown. addTags appends groups and redraws the list, and getSkills returns one group's
 * skill list by row position. Rows are recycled through a holder stored as the view's tag.
 */
package com.norreza.weikeparttime.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.epwk_lib.model.SkillData;
import com.norreza.epwk_lib.model.TagManagerData;
import com.norreza.weikeparttime.android.R;

import java.util.ArrayList;

/**
 * 添加能力
 */
public class AddTagAdapter extends BaseAdapter{
    private ArrayList<TagManagerData> tags;
    private Activity context;
    public AddTagAdapter(Activity c) {
        this.context = c;
        tags = new ArrayList<>();
    }

    public void addTags(ArrayList<TagManagerData> tags) {
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    /**
     * Reads from the same list the rows are drawn from, so a row position maps straight to its
     * group.
     */
    public ArrayList<SkillData> getSkills(int position) {
        return tags.get(position).getArrays();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_addtag_item, null);
            // The TagHolder constructor stores itself as the view's tag, which is why the next
            // line can read the holder back for new and recycled views alike.
            holder = new TagHolder(convertView);

        }
        holder = (TagHolder) convertView.getTag();
        TagManagerData data = tags.get(position);
        holder.nameView.setText(data.getIndus_fName());
        int count = countShown(data.getArrays());
        // When no skill is shown, the count text is cleared rather than formatted with 0. Clearing
        // it also matters for recycled rows, which would otherwise keep an older row's count.
        if (count <= 0) {
            holder.countView.setText("");
        } else {
            holder.countView.setText(context.getResources().getString(R.string.tag_num, count));
        }
        return convertView;
    }

    /**
     * 统计显示的标签数量
     */
    private int countShown(ArrayList<SkillData> array) {
        // Counts only skills whose flag is exactly 1. For example, flags 1, 0, 1 give 2, which
        // fills the tag_num string at the call site.
        int count = 0;
        for (SkillData s : array) {
            if (s.getIsShow() ==1) {
                count++;
            }
        }
        return count;
    }

    public class TagHolder {
        private TextView nameView;
        private TextView countView;

        public TagHolder(View convertView) {
            this.nameView = (TextView) convertView.findViewById(R.id.addtag_item_text);
            this.countView = (TextView) convertView.findViewById(R.id.addtag_change_tage);
            convertView.setTag(this);
        }
    }
}
