/*
 * Models a three-level industry tree. An IndustryGroup holds IndustryClass entries, and each
 * IndustryClass holds IndustryChild entries, which take their id, name and checked state from
 * SubIndustry. classes stays null until setClasses is called, while each IndustryClass starts with
 * an empty children list. A recommended price appears at two levels with two types: a String on
 * IndustryClass and a RecommendedPrice object on IndustryChild.
 */
package com.norreza.weikeparttime.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级行业分组。
 */
public class IndustryGroup {
    private String groupId; // g_id
    private String groupName; // g_name
    /**
     * Null until setClasses is called, so getClasses can return null.
     */
    private List<IndustryClass> classes;

    public String getId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<IndustryClass> getClasses() {
        return classes;
    }

    public void setClasses(List<IndustryClass> classes) {
        this.classes = classes;
    }

    /**
     * 二级行业，下挂子行业。
     */
    public static class IndustryClass {
        private String indusId; // indus_id
        private String indusPid; // indus_pid
        private String groupId; // g_id
        private String indusName; // indus_name
        private String recommendedPrice; // recommended_price
        /**
         * Created empty, so getChildren returns a list even before setChildren, unless setChildren
         * is later passed null.
         */
        private List<IndustryChild> children = new ArrayList<IndustryChild>();

        public String getId() {
            return indusId;
        }

        public void setIndusId(String indusId) {
            this.indusId = indusId;
        }

        /**
         * indusPid and groupId have setters but no getters on this class.
         */
        public void setIndusPid(String indusPid) {
            this.indusPid = indusPid;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return indusName;
        }

        public void setIndusName(String indusName) {
            this.indusName = indusName;
        }

        public String getRecommendedPrice() {
            return recommendedPrice;
        }

        public void setRecommendedPrice(String recommendedPrice) {
            this.recommendedPrice = recommendedPrice;
        }

        public List<IndustryChild> getChildren() {
            return children;
        }

        public void setChildren(List<IndustryChild> children) {
            this.children = children;
        }

        /**
         * 列表里显示的子行业。
         */
        public static class SubIndustry {
            /**
             * Protected so IndustryChild's setters can fill them, because SubIndustry itself
             * offers getters only for id and name.
             */
            protected String indusId; // indus_id
            protected String indusName; // indus_name
            /**
             * Kept as an int rather than a boolean, and it is 0 (not selected) until setChecked is
             * called.
             */
            private int checked; // 1 为选中

            public String getId() {
                return indusId;
            }

            public String getName() {
                return indusName;
            }

            public int getChecked() {
                return checked;
            }

            public void setChecked(int checked) {
                this.checked = checked;
            }
        }

        /**
         * Adds the group id, parent id and a structured price to the SubIndustry id, name and
         * checked state.
         */
        public static class IndustryChild extends SubIndustry {
            private String groupId; // g_id
            private String indusPid; // indus_pid
            private RecommendedPrice recommendedPrice; // recommended_price

            /**
             * Returns groupId.
             */
            public String getGId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getIndusPid() {
                return indusPid;
            }

            public void setIndusPid(String indusPid) {
                this.indusPid = indusPid;
            }

            /**
             * Returns the RecommendedPrice object, which stays null until setRecommendedPrice is
             * called.
             */
            public RecommendedPrice getPrice() {
                return recommendedPrice;
            }

            public void setRecommendedPrice(RecommendedPrice recommendedPrice) {
                this.recommendedPrice = recommendedPrice;
            }

            /**
             * Returns the same inherited field as getId, and getIndusName likewise matches
             * getName.
             */
            public String getIndusId() {
                return indusId;
            }

            public void setIndusId(String indusId) {
                this.indusId = indusId;
            }

            public String getIndusName() {
                return indusName;
            }

            public void setIndusName(String indusName) {
                this.indusName = indusName;
            }
        }
    }
}
