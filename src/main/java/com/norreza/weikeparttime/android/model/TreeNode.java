package com.norreza.weikeparttime.android.model;

import java.util.ArrayList;

/**
 * 诚信卫士的档位。根节点的三个列表分别装 carry_out(保证完成)、original(保证原创)、aftermarket(保证售后)。
 */
public class TreeNode {
    private String name; // level_id
    private String code; // integ_type
    private String unit; // level_name
    private Double price; // price
    private String remark; // is_open：1 已开通，-1 退款中
    private ArrayList<TreeNode> children = new ArrayList<TreeNode>(); // carry_out
    private ArrayList<TreeNode> subItems = new ArrayList<TreeNode>(); // original
    private ArrayList<TreeNode> relatedItems = new ArrayList<TreeNode>(); // aftermarket

    public String getLevelCode() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getStatus() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<TreeNode> getChildren() {
        return children;
    }

    public ArrayList<TreeNode> getFinishList() {
        return children;
    }

    public ArrayList<TreeNode> getSubItems() {
        return subItems;
    }

    public ArrayList<TreeNode> getOriginList() {
        return subItems;
    }

    public ArrayList<TreeNode> getRelatedItems() {
        return relatedItems;
    }

    public ArrayList<TreeNode> getAfterSaleList() {
        return relatedItems;
    }
}
