/*
 * Flat holder for a manuscript's detail page: the author, ratings, quote and schedule, text, two
 * action buttons with their values, the view, report and hide state, the award level, and lists of
 * ads, photos and files. Many getters are named differently from their fields and setters, so a
 * value set as one name is read under another (for example setQuote to getMoney, and setWorkTitle
 * to getDeadline). The int fields are 0 and the String and list fields are null until their
 * setters run. Some fields (shopLevelTxt, workAddress, url, picUrl) have setters but no getters
 * here.
 */
package com.norreza.weikeparttime.android.model;

import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.Pin_Rank;
import com.norreza.epwk_lib.model.TaskDetailAdData;
import com.norreza.epwk_lib.model.TaskDetailFile;

import java.util.ArrayList;

/**
 * 稿件详情(WorkDetailParser.parseWorkDetail)。
 */
public class ManuscriptData {
    /**
     * Everything below is only stored and returned as given. No getter computes or checks a value.
     */
    private String uid; // 稿件作者 uid
    /**
     * getNoSeeStatus returns this field.
     */
    private int workCunnarStatus; // work_cunnar_status，1 时他人看不到稿件
    /**
     * getUpWorkId returns backWork, and getNextWorkId returns nextWork.
     */
    private String backWork; // 上一稿件 id
    private String nextWork; // 下一稿件 id
    /**
     * getAvatar returns pic.
     */
    private String pic; // 头像
    private String username;
    /**
     * getCertified returns this int, and it is 0 when never set.
     */
    private int integrity; // 诚信认证
    private int chiefDesigner; // chief_designer
    private String shopLevelTxt; // shop_level_txt
    /**
     * getPinRankLevel returns this text, and getPinRankValue returns the Pin_Rank object in rank.
     */
    private String wLevelTxt; // w_level_txt
    /**
     * Null until setRank is called.
     */
    private Pin_Rank rank;
    /**
     * getCredit returns creditScore as a String.
     */
    private String creditScore; // credit_score
    private String wGoodRate; // w_good_rate
    /**
     * getMoney returns quote as the raw String, with no formatting or parsing.
     */
    private String quote; // 报价
    private String cycle; // 工期
    private String workAddress; // work_address
    /**
     * getContent returns workDesc, and getTime returns workTime.
     */
    private String workDesc; // work_desc
    private String workTime; // work_time
    /**
     * getCommentNum returns commentCount as a String.
     */
    private String commentCount; // comment_count
    /**
     * getActionState and getActionName return the first button's value and label. getExtraState
     * and getExtraName return the second button's.
     */
    private int buttonValue; // buttonvalue
    private String buttonName; // buttonname
    private int buttonValueTwo; // buttonvalue_two
    private String buttonNameTwo; // buttonname_two
    /**
     * getLooked returns viewStatus.
     */
    private int viewStatus; // view_status，1 为雇主已查看
    private int isReport; // is_report
    /**
     * getDeadline returns workTitle, so the deadline text is stored under the work-title key.
     */
    private String workTitle; // work_title，招标稿件显示为到期
    /**
     * getPrize returns workStatus.
     */
    private int workStatus; // work_status，中标等级
    private String shopId; // shop_id
    /**
     * getOverdue returns workCompositor.
     */
    private int workCompositor; // work_compositor
    /**
     * Returned unchanged by getHideWork, and it is 0 unless set.
     */
    private int hideWork; // hide_work，1 为隐藏稿件
    /**
     * url and picUrl have setters only.
     */
    private String url;
    private String picUrl; // picurl
    private String flag; // "1"/"2" 为广告语稿件
    /**
     * This list, photos and files are each null until set, so getAdList, getPhotoList and
     * getFileList can return null.
     */
    private ArrayList<TaskDetailAdData> adList; // work_desc2
    private ArrayList<PhotoWallModel> photos;
    private ArrayList<TaskDetailFile> files;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getNoSeeStatus() {
        return workCunnarStatus;
    }

    public void setWorkCunnarStatus(int workCunnarStatus) {
        this.workCunnarStatus = workCunnarStatus;
    }

    public String getUpWorkId() {
        return backWork;
    }

    public void setBackWork(String backWork) {
        this.backWork = backWork;
    }

    public String getNextWorkId() {
        return nextWork;
    }

    public void setNextWork(String nextWork) {
        this.nextWork = nextWork;
    }

    public String getAvatar() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getCertified() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getChiefDesigner() {
        return chiefDesigner;
    }

    public void setChiefDesigner(int chiefDesigner) {
        this.chiefDesigner = chiefDesigner;
    }

    public void setShopLevelTxt(String shopLevelTxt) {
        this.shopLevelTxt = shopLevelTxt;
    }

    public String getPinRankLevel() {
        return wLevelTxt;
    }

    public void setWLevelTxt(String wLevelTxt) {
        this.wLevelTxt = wLevelTxt;
    }

    public Pin_Rank getPinRankValue() {
        return rank;
    }

    public void setRank(Pin_Rank rank) {
        this.rank = rank;
    }

    public String getCredit() {
        return creditScore;
    }

    public void setCreditScore(String creditScore) {
        this.creditScore = creditScore;
    }

    public String getGoodRate() {
        return wGoodRate;
    }

    public void setWGoodRate(String wGoodRate) {
        this.wGoodRate = wGoodRate;
    }

    public String getMoney() {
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

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getContent() {
        return workDesc;
    }

    public void setWorkDesc(String workDesc) {
        this.workDesc = workDesc;
    }

    public String getTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getCommentNum() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public int getActionState() {
        return buttonValue;
    }

    public void setButtonValue(int buttonValue) {
        this.buttonValue = buttonValue;
    }

    public String getActionName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getExtraState() {
        return buttonValueTwo;
    }

    public void setButtonValueTwo(int buttonValueTwo) {
        this.buttonValueTwo = buttonValueTwo;
    }

    public String getExtraName() {
        return buttonNameTwo;
    }

    public void setButtonNameTwo(String buttonNameTwo) {
        this.buttonNameTwo = buttonNameTwo;
    }

    public int getLooked() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public String getDeadline() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public int getPrize() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getOverdue() {
        return workCompositor;
    }

    public void setWorkCompositor(int workCompositor) {
        this.workCompositor = workCompositor;
    }

    public int getHideWork() {
        return hideWork;
    }

    public void setHideWork(int hideWork) {
        this.hideWork = hideWork;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public ArrayList<TaskDetailAdData> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<TaskDetailAdData> adList) {
        this.adList = adList;
    }

    public ArrayList<PhotoWallModel> getPhotoList() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoWallModel> photos) {
        this.photos = photos;
    }

    public ArrayList<TaskDetailFile> getFileList() {
        return files;
    }

    public void setFiles(ArrayList<TaskDetailFile> files) {
        this.files = files;
    }
}
