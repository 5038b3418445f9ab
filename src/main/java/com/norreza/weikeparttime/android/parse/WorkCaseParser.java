/*
 * Builds a CaseDetail from a case response's "data" object, including a photo list built from its
 * "file" array. Any failure while reading makes the result null rather than a partly filled
 * object.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.weikeparttime.android.model.CaseDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkCaseParser {

    /**
     * All string fields and the file array are required; only edit_flag is optional and defaults
     * to 0 through optInt.
     */
    public static CaseDetail parseCase(String caseJson) {
        CaseDetail caseDetail = null;
        try {
            caseDetail = new CaseDetail();
            JSONObject caseObject = new JSONObject(caseJson);
            JSONObject jsonObject = caseObject.getJSONObject("data");
            caseDetail.setCateId(jsonObject.getString("cate_id"));
            caseDetail.setCaseName(jsonObject.getString("case_name"));
            caseDetail.setCaseNameIndex(jsonObject.getString("case_name_index"));
            caseDetail.setUrl(jsonObject.getString("url"));
            caseDetail.setPicUrl(jsonObject.getString("picurl"));
            // Only the exact tag "<br/>" turns into a newline, so variants such as "<br>" or "<br
            // />" stay in the text.
            caseDetail.setCaseDesc(jsonObject.getString("case_desc").replace("<br/>", "\n"));
            caseDetail.setEditFlag(jsonObject.optInt("edit_flag"));
            JSONArray jsonArray = jsonObject.getJSONArray("file");
            int len = jsonArray.length();
            ArrayList<PhotoWallModel> photos = new ArrayList<PhotoWallModel>();
            // Each file entry becomes a photo of type 1 with an empty name, its save_name as URL,
            // and its width and height. An empty array gives an empty photo list, not null.
            for (int i = 0; i < len; i++) {
                PhotoWallModel photoWallModel = new PhotoWallModel();
                JSONObject pObject = null;
                pObject = jsonArray.getJSONObject(i);
                photoWallModel.setPhotoId(pObject.getString("file_id"));
                photoWallModel.setPhotoName("");
                photoWallModel.setPhotoUrl(pObject.getString("save_name"));
                photoWallModel.setType(1);
                photoWallModel.setHeight(pObject.getInt("height"));
                photoWallModel.setWidth(pObject.getInt("width"));
                photos.add(photoWallModel);
            }
            caseDetail.setPhotos(photos);
        } catch (Exception e) {
            e.printStackTrace();
            caseDetail = null;
        }
        return caseDetail;

    }
}
