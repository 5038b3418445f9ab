/*
 * Holds one work entry: quote, cycle, address, description and time as strings, lists of images,
 * files and ad data, and several int flags, all behind plain getters and setters with no
 * parceling. The one piece of logic is getLooked. It combines the stored looked flag with the
 * isEmp switch and returns an Android string resource id, not the number passed to setLooked.
 */
package com.norreza.epwk_lib.model;

import com.norreza.epwk_lib.R;

import java.util.ArrayList;

public class TaskDetalItemData {
    private String quote;
    private String cycle;
    /**
     * Chooses which pair of strings getLooked picks from. It is false by default, so the emp_ pair
     * is used until setEmp(true) is called.
     */
    private boolean isEmp;
    private String work_address;
    private String uid;
    private String work_flag;
    private String work_id;
    private int work_status;
    private String work_desc;
    private String work_time;
    private ArrayList<PhotoWallModel> imgArray;
    private ArrayList<TaskDetailFile> fileArray;
    private ArrayList<TaskDetailAdData> detailAdDatas;
    private int looked;//1已查看
    private int hide_work;
    private int work_compositor;
    private String new_username;
    private String shop_id;


    public String getWork_flag() {
        return work_flag;
    }

    public void setWork_flag(String work_flag) {
        this.work_flag = work_flag;
    }

    public ArrayList<TaskDetailAdData> getDetailAdDatas() {
        return detailAdDatas;
    }

    public void setDetailAdDatas(ArrayList<TaskDetailAdData> detailAdDatas) {
        this.detailAdDatas = detailAdDatas;
    }

    public boolean isEmp() {
        return isEmp;
    }

    /**
     * JavaBean naming for a boolean field that already starts with "is": the setter is setEmp and
     * the getter is isEmp().
     */
    public void setEmp(boolean emp) {
        isEmp = emp;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getWork_address() {
        return work_address;
    }

    public void setWork_address(String work_address) {
        this.work_address = work_address;
    }

    public int getWork_status() {
        return work_status;
    }

    public void setWork_status(int work_status) {
        this.work_status = work_status;
    }

    public String getWork_desc() {
        return work_desc;
    }

    public void setWork_desc(String work_desc) {
        this.work_desc = work_desc;
    }

    public ArrayList<TaskDetailFile> getFileArray() {
        return fileArray;
    }

    public void setFileArray(ArrayList<TaskDetailFile> fileArray) {
        this.fileArray = fileArray;
    }

    public ArrayList<PhotoWallModel> getImgArray() {
        return imgArray;
    }

    public void setImgArray(ArrayList<PhotoWallModel> imgArray) {
        this.imgArray = imgArray;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public int getHide_work() {
        return hide_work;
    }

    public void setHide_work(int hide_work) {
        this.hide_work = hide_work;
    }

    public int getWork_compositor() {
        return work_compositor;
    }

    public void setWork_compositor(int work_compositor) {
        this.work_compositor = work_compositor;
    }

    public String getNew_username() {
        return new_username;
    }

    public void setNew_username(String new_username) {
        this.new_username = new_username;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * Returns an R.string id, never the stored flag. Only the value 1 counts as viewed; 0, 2 or
     * any other number picks the not-viewed string. With isEmp true the pair is looked/not_looked,
     * and with isEmp false it is emp_looked/emp_not_looked. For example, isEmp false with looked 1
     * gives R.string.emp_looked.
     */
    public int getLooked() {
        if (isEmp) {
            return looked == 1 ? R.string.looked : R.string.not_looked;
        }
        return looked == 1 ? R.string.emp_looked : R.string.emp_not_looked;
    }

    /**
     * Stores the raw int, which no getter returns; it can only be observed through the resource id
     * that getLooked maps it to.
     */
    public void setLooked(int looked) {
        this.looked = looked;
    }
}
