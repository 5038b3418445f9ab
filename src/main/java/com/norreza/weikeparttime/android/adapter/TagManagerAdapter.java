/*
 * Lists skills by their industry name and can report the ids of all skills but one. The adapter
 * owns its list: setSkills replaces it, addSkills appends to it and removeAt drops one entry, and
 * each of these calls notifyDataSetChanged. getIdsExcept joins the remaining getIndus_id values
 * with commas, and returns "-1" when no id is left.
 */
package com.norreza.weikeparttime.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.epwk_lib.model.SkillData;
import com.norreza.weikeparttime.android.R;

import java.util.ArrayList;

public class TagManagerAdapter extends BaseAdapter{

    private Activity activity;

    private ArrayList<SkillData> skills;

    public TagManagerAdapter(Activity activity) {
        this.activity = activity;
        skills = new ArrayList<>();
    }

    public void setSkills(ArrayList<SkillData> skillList) {
        skills.clear();
        addSkills(skillList);
    }

    public void addSkills(ArrayList<SkillData> skillList) {
        skills.addAll(skillList);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        skills.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Skips the entry at position and joins the rest in list order, so a position outside the list
     * skips nothing. For example, ids "3", "7" and "9" with position 1 give "3,9". An empty list,
     * or a single entry that is skipped, gives "-1".
     */
    public String getIdsExcept(int position) {
        String ids = "";
        int len = skills.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                if (position != i) {
                    SkillData skillInfo = skills.get(i);
                    ids = ids.equals("") ? skillInfo.getIndus_id() : ids + "," + skillInfo.getIndus_id();
                }
            }
            if (ids.equals("")) {
                ids = "-1";
            }
        } else {
            ids = "-1";
        }
        return ids;
    }

    @Override
    public int getCount() {
        return skills.size();
    }

    @Override
    public Object getItem(int position) {
        return skills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_tagmanager_item, null);
            // The holder constructor stores itself as the tag, so the next line gets the holder
            // for both new and recycled rows.
            new TagManagerHolder(convertView);
        }
        TagManagerHolder holder = (TagManagerHolder) convertView.getTag();
        SkillData info = skills.get(position);
        holder.nameText.setText(info.getIndus_name());
        return convertView;
    }

    public class TagManagerHolder {
        private TextView nameText;

        public TagManagerHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tagmanager_item_text);
            view.setTag(this);
        }
    }
}
