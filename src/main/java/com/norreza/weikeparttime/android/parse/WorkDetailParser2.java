package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.weikeparttime.android.model.BidTaskData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailParser2 {


    /**
     * Every field in the first block is required, and any missing one returns null. show_desc and
     * price are optional and read afterwards.
     */
    public static BidTaskData parseWorkDetail(String content) {

        BidTaskData data = new BidTaskData();

        JSONObject obj, dataObj;
        try {
            obj = new JSONObject(content);
            dataObj = obj.getJSONObject("data");

            data.setQuote(dataObj.getString("quote"));
            data.setWorkId(dataObj.getInt("work_id"));
            data.setCycle(dataObj.getString("cycle"));
            data.setTaskId(dataObj.getInt("task_id"));
            // Only the exact "<br/>" spelling becomes a line break. Other forms of the tag stay in
            // the text.
            data.setWorkDesc(dataObj.getString("work_desc").replace("<br/>", "\n"));
            data.setHideWork(dataObj.getString("hide_work"));
            data.setWorkProvince(dataObj.getString("work_province"));
            data.setWorkProvinceId(dataObj.getInt("work_province_id"));
            data.setWorkCity(dataObj.getString("work_city"));
            data.setWorkCityId(dataObj.getInt("work_city_id"));
            data.setWorkArea(dataObj.getString("work_area"));
            data.setWorkAreaId(dataObj.getInt("work_area_id"));

            data.setGHide(dataObj.getString("g_hide"));
            data.setAllowWorkHide(dataObj.getString("allow_work_hide"));

            // "work_file" must be present but may be empty, giving an empty photo list.
            JSONArray fileArray = dataObj.getJSONArray("work_file");
            int len = fileArray.length();
            ArrayList<PhotoWallModel> photos = new ArrayList<PhotoWallModel>();


            PhotoWallModel wallModel;

            for (int i = 0; i < len; i++) {
                JSONObject fileObj = fileArray.getJSONObject(i);
                wallModel = new PhotoWallModel();
                wallModel.setPhotoId(fileObj.getString("file_id"));
                wallModel.setPhotoName(fileObj.getString("file_name"));
                wallModel.setPhotoUrl(fileObj.getString("save_name"));
                photos.add(wallModel);
            }
            data.setWorkFiles(photos);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // Read in order, so a missing show_desc also leaves price unset.
            data.setShowDesc(dataObj.getString("show_desc"));
            data.setPrice(dataObj.getString("price"));
        } catch (JSONException e) {
            // these fields may be missing; the rest of the result is still returned
        }

        return data;
    }

}
