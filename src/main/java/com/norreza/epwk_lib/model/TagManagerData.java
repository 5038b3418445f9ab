/*
 * Groups a parent industry id and name with the list of SkillData under it, as plain fields with
 * getters and setters. The list reference is stored and returned without copying, so callers share
 * it.
 */
package com.norreza.epwk_lib.model;

import java.util.ArrayList;

public class TagManagerData {
    private String indus_fId;

    private String indus_fName;
    private ArrayList<SkillData> arrays;

    public String getIndus_fId() {
        return indus_fId;
    }

    public void setIndus_fId(String indus_fId) {
        this.indus_fId = indus_fId;
    }

    public String getIndus_fName() {
        return indus_fName;
    }

    public void setIndus_fName(String indus_fName) {
        this.indus_fName = indus_fName;
    }

    public ArrayList<SkillData> getArrays() {
        return arrays;
    }

    public void setArrays(ArrayList<SkillData> arrays) {
        this.arrays = arrays;
    }
}
