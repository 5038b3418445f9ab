/*
 * Parses two server responses about a single bid work: the full detail view into ManuscriptData
 * and the editable bid form into BidTaskData. Both read a required data object and mostly use get*
 * readers, so a missing required field makes the method return null. parseWorkDetail also sorts
 * the work_file array by file_ext into gallery photos, one cover photo and other files, and
 * derives the main picture URL from them.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.Pin_Rank;
import com.norreza.epwk_lib.model.TaskDetailAdData;
import com.norreza.epwk_lib.model.TaskDetailFile;
import com.norreza.weikeparttime.android.model.BidTaskData;
import com.norreza.weikeparttime.android.model.ManuscriptData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailParser {
	
	/**
	 * Any exception inside the try, runtime ones included, is caught and turns the result into
	 * null.
	 */
	public static ManuscriptData parseWorkDetail(String result){
		
		ManuscriptData mData=new ManuscriptData();
		
		try{
			JSONObject object=new JSONObject(result);
			JSONObject data=object.getJSONObject("data");
			
				mData.setUid(data.getString("uid"));
				// work_cunnar_status arrives as a string and is converted with Integer.valueOf;
				// any failure while reading or converting falls back to 0, so "3" gives 3 and
				// "abc" gives 0.
				try{
					mData.setWorkCunnarStatus(Integer.valueOf(JsonFormat.getJSONString(data, "work_cunnar_status")));
				}catch(Exception e){
					mData.setWorkCunnarStatus(0);
				}
				mData.setBackWork(data.getString("back_work"));
				mData.setNextWork(data.getString("next_work"));
				mData.setPic(data.getString("pic"));
				mData.setUsername(data.getString("username"));
				mData.setIntegrity(data.getInt("integrity"));
				mData.setChiefDesigner(data.getInt("chief_designer"));
				mData.setShopLevelTxt(data.getString("shop_level_txt"));
				mData.setWLevelTxt(data.getString("w_level_txt"));
				
				Pin_Rank rank = new Pin_Rank();
				rank.setDiamond(data.getInt("zuanshi"));
				rank.setTiara(data.getInt("huangguan"));
				rank.setTiara_star(data.getInt("wanguan"));
				mData.setRank(rank);
				
				mData.setCreditScore(data.getString("credit_score"));
				mData.setWGoodRate(data.getString("w_good_rate"));
				mData.setQuote(data.getString("quote"));
				mData.setCycle(data.getString("cycle"));
				mData.setWorkAddress(data.getString("work_address"));
				mData.setWorkDesc(data.getString("work_desc"));
				mData.setWorkTime(data.getString("work_time"));
				mData.setCommentCount(data.getString("comment_count"));
				mData.setButtonValue(data.getInt("buttonvalue"));
				mData.setButtonName(data.getString("buttonname"));
				mData.setViewStatus(data.getInt("view_status"));
				mData.setIsReport(data.getInt("is_report"));
				
	            // The second button is optional: if buttonvalue_two is missing neither value is
	            // set, and if only buttonname_two is missing the value is already set but the name
	            // is not.
	            try {  
	            	mData.setButtonValueTwo(data.getInt("buttonvalue_two"));
	            	mData.setButtonNameTwo(data.getString("buttonname_two"));
	            } catch (JSONException e) {  
	                
	            }
				
				mData.setWorkTitle(data.getString("work_title"));
				mData.setWorkStatus(data.getInt("work_status"));
				mData.setShopId(data.getString("shop_id"));
				mData.setWorkCompositor(data.getInt("work_compositor"));
				mData.setHideWork(data.getInt("hide_work"));
				mData.setUrl(data.getString("url"));
				
				String flag = data.getString("flag");
				mData.setFlag(flag);
				
				// The annotated description list is built only for flag "1" or "2", and then
				// work_desc2 is required; for any other flag setAdList is never called.
				if(flag.equals("1") || flag.equals("2")){
					
					ArrayList<TaskDetailAdData> adList = new ArrayList<TaskDetailAdData>();
					JSONArray array = data.getJSONArray("work_desc2");
					if(array != null && array.length() > 0){
						for(int i = 0, length = array.length(); i < length; i++){
							JSONObject item = array.getJSONObject(i);
							TaskDetailAdData adData = new TaskDetailAdData();
							adData.setAd(item.getString("original_text"));
							adData.setDesc(item.getString("annotate_text"));
							adList.add(adData);
						}
					}
					mData.setAdList(adList);
				}
				JSONArray workFile=data.getJSONArray("work_file");
				int len=workFile.length();
				ArrayList<PhotoWallModel> photos=new ArrayList<PhotoWallModel>();
				ArrayList<PhotoWallModel> coverPhotos=new ArrayList<PhotoWallModel>();
				ArrayList<TaskDetailFile> files=new ArrayList<TaskDetailFile>();
				for(int i=0;i<len;i++){
					JSONObject obj=workFile.getJSONObject(i);
					int file_ext=obj.getInt("file_ext");
					String file_id=obj.getString("file_id");
					String file_name=obj.getString("file_name");
					String save_name=obj.getString("save_name");
					// Type 1 entries become photos, only the first type 2 entry is kept as the
					// cover, type 3 entries become TaskDetailFile items, and any other file_ext is
					// skipped.
					switch (file_ext) {
					case 1:
						PhotoWallModel model=new PhotoWallModel();
						model.setType(file_ext);
						model.setPhotoId(file_id);
						model.setPhotoName(file_name);
						model.setPhotoUrl(save_name);
						photos.add(model);
						break;
					case 2:
						if(coverPhotos.size()<=0){
							PhotoWallModel coverModel=new PhotoWallModel();
							coverModel.setType(file_ext);
							coverModel.setPhotoId(file_id);
							coverModel.setPhotoName(file_name);
							coverModel.setPhotoUrl(save_name);
							coverPhotos.add(coverModel);
						}
						break;
					case 3:
						TaskDetailFile detailFile=new TaskDetailFile();
						detailFile.setType(file_ext);
						detailFile.setName(file_name);
						detailFile.setFileUrl(save_name);
						files.add(detailFile);
						break;
					}
				}
				// picUrl comes from the first type 1 photo, before the cover is prepended, and the
				// picurl field is read only when there is none. Example: files with ext 2 (A), 1
				// (B), 1 (C) give picUrl B and photos [A, B, C].
				if(photos.size()<=0){
					mData.setPicUrl(data.getString("picurl"));
				}else{
					mData.setPicUrl(photos.get(0).getPhotoUrl());
				}
				photos.addAll(0, coverPhotos);
				// addAll has already copied the cover reference into photos, so clearing the local
				// list does not remove it there.
				coverPhotos.clear();
				mData.setPhotos(photos);
				mData.setFiles(files);
		}catch(Exception e){
			e.printStackTrace();
			mData=null;
		}		
		return mData;		
	}

	/**
	 * Parses a bid work that is about to be edited. Every field in the first block is required,
	 * and any missing one returns null. show_desc and price are optional and read afterwards.
	 */
	public static BidTaskData parseBidWorkDetail(String content) {

		BidTaskData data = new BidTaskData();

		JSONObject obj, dataObj;
		try {
			obj = new JSONObject(content);
			dataObj = obj.getJSONObject("data");

			data.setQuote(dataObj.getString("quote"));
			data.setWorkId(dataObj.getInt("work_id"));
			data.setCycle(dataObj.getString("cycle"));
			data.setTaskId(dataObj.getInt("task_id"));
			// Only the exact "<br/>" markup becomes a line break, e.g. "a<br/>b" turns into "a"
			// and "b" on two lines.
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

			JSONArray fileArray = dataObj.getJSONArray("work_file");
			int len = fileArray.length();
			ArrayList<PhotoWallModel> photos = new ArrayList<PhotoWallModel>();


			PhotoWallModel wallModel;

			// Unlike parseWorkDetail, every work_file entry becomes a photo regardless of
			// file_ext, and no type is set on the model.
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

		// dataObj is always assigned here because the catch above returns. show_desc is read
		// first, so when it is missing price is not read even if present.
		try {
			data.setShowDesc(dataObj.getString("show_desc"));
			data.setPrice(dataObj.getString("price"));
		} catch (JSONException e) {
			// these fields may be missing; the rest of the result is still returned
		}

		return data;
	}
}
