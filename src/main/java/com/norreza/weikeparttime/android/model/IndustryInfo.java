/*
 * Holds the skill-selection limits and the current choices: a cap on industries, a cap on skills,
 * the industry list and the skill node list. The getters use different names from their fields and
 * setters. getIndustryLimit reads maxSelect, getSkillLimit reads maxSkill, and getIndustries reads
 * skillSelect.
 */
package com.norreza.weikeparttime.android.model;

import java.util.ArrayList;

/**
 * 技能选择的限制和已选项(SkillSelectionParser)。
 */
public class IndustryInfo {
    private int maxSelect; // 最多选几个行业
    private int maxSkill; // 最多选几个技能
    /**
     * Both lists are null until their setters are called.
     */
    private ArrayList<IndustryItem> skillSelect; // skill_select
    private ArrayList<IndustryNode> skill;

    public int getIndustryLimit() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public int getSkillLimit() {
        return maxSkill;
    }

    public void setMaxSkill(int maxSkill) {
        this.maxSkill = maxSkill;
    }

    public ArrayList<IndustryItem> getIndustries() {
        return skillSelect;
    }

    public void setSkillSelect(ArrayList<IndustryItem> skillSelect) {
        this.skillSelect = skillSelect;
    }

    public ArrayList<IndustryNode> getSkills() {
        return skill;
    }

    public void setSkill(ArrayList<IndustryNode> skill) {
        this.skill = skill;
    }
}
