/*
 * Feeds skill labels to a LinearGrid and keeps one of them marked as selected. selectSkill sets
 * the chosen IndustryNode's selected value to "1" and every other node's to "2". setSkills,
 * addSkills, removeAt, removeSkill and selectSkill each change the owned list and then call
 * refresh, which asks the grid given to the constructor to redraw. getView styles a label red when
 * it is marked "1" and gray otherwise. Its delete icon and background pass the row position to the
 * SkillLabelListener, and clicks do nothing until setListener has supplied one.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.widget.LinearGrid;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.IndustryNode;

import java.util.ArrayList;

public class SkillLabelAdapter implements LinearGrid.GridAdapter{

    private Context context;

    private LayoutInflater inflater;

    private LinearGrid grid;

    private SkillLabelListener listener;

    public interface SkillLabelListener {
        void onDelete(int position);

        void onSelect(int position);
    }

    /**
     * Lists from callers are copied in with addAll, but getSkills hands out this list itself, so
     * changes made through it skip refresh.
     */
    private ArrayList<IndustryNode> skills;

    public SkillLabelAdapter(Context context, LinearGrid grid) {
        this.context = context;
        this.grid = grid;
        inflater = LayoutInflater.from(context);
        skills = new ArrayList<IndustryNode>();
    }

    public void setSkills(ArrayList<IndustryNode> skillList) {
        skills.clear();
        addSkills(skillList);
    }

    public void addSkills(ArrayList<IndustryNode> skillList) {
        skills.addAll(skillList);
        refresh();
    }

    public void removeAt(int position) {
        skills.remove(position);
        refresh();
    }

    /**
     * Rebuilds the list without any node whose id equals the given id, so duplicates are all
     * removed; an id that matches nothing leaves the list unchanged but still triggers a redraw.
     */
    public void removeSkill(String id) {
        ArrayList<IndustryNode> list = new ArrayList<IndustryNode>();
        for (IndustryNode item : skills) {
            if (!item.getId().equals(id)) {
                list.add(item);
            }
        }
        skills.clear();
        skills.addAll(list);
        refresh();
    }

    /**
     * Every node is reset to "2" before the chosen one becomes "1", so only one node ends up
     * marked "1".
     */
    public void selectSkill(int position) {
        for (IndustryNode item : skills) {
            item.setSelected("2");
        }
        skills.get(position).setSelected("1");
        refresh();
    }

    public ArrayList<IndustryNode> getSkills() {
        return skills;
    }

    /**
     * Returns the first node marked "1"; when none is marked it returns a new IndustryNode rather
     * than null, so callers always get an object.
     */
    public IndustryNode getSelected() {
        for (IndustryNode item : skills) {
            if (item.getSelected().equals("1")) {
                return item;
            }
        }
        return new IndustryNode();
    }

    public void refresh() {
        grid.notifyDataSetChanged(0);
    }

    @Override
    public int getCount() {
        return skills.size();
    }

    @Override
    public View getView(final int position, View convertView) {
        SkillLabelHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.skilllablethird_item, null);
            holder = new SkillLabelHolder(convertView);
        } else {
            holder = (SkillLabelHolder) convertView.getTag();
        }
        IndustryNode node = skills.get(position);
        holder.nameText.setText(node.getName());

        // All four properties are set in both branches because a recycled view may still carry
        // another label's style.
        if (node.getSelected().equals("1")) {
            holder.bgIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setImageResource(R.mipmap.skill_del_red);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.skilllabel_text_red_color));
            holder.background.setBackgroundResource(R.drawable.button_skilllabel_red);
        } else {
            holder.bgIcon.setVisibility(View.GONE);
            holder.deleteIcon.setImageResource(R.mipmap.skill_del_gray);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.skilllabel_textcolor));
            holder.background.setBackgroundResource(R.drawable.button_skilllabel_gray);
        }

        // The listeners are attached on every bind and capture this position; with no listener
        // set, both clicks are ignored.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });

        holder.background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });

        return convertView;
    }

    class SkillLabelHolder {
        ImageView deleteIcon, bgIcon;
        TextView nameText;
        LinearLayout background;

        public SkillLabelHolder(View view) {
            deleteIcon = (ImageView) view.findViewById(R.id.third_item_del);
            bgIcon = (ImageView) view.findViewById(R.id.img_main);
            nameText = (TextView) view.findViewById(R.id.third_item_name);
            background = (LinearLayout) view.findViewById(R.id.third_item_bg);
            view.setTag(this);
        }

    }

    public void setListener(SkillLabelListener listener) {
        this.listener = listener;
    }

}
