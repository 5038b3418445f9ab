/*
 * Converts a JSON response string into a TaskDetalItemModel made of two option lists and a list of
 * work entries. It reads data.term into the choice list and data.ord into the sort list, turning
 * each element's type and name into an EmployChangeData id and name. It then walks data.data and
 * builds one TaskDetalItemData per element, with scalar fields, optional annotation pairs and
 * attachments sorted by file_ext. Keys are read with throwing getters, so a missing or mistyped
 * required key ends the parse and the caller gets null.
 */
package com.norreza.epwk_lib.jsonencode;

import com.norreza.epwk_lib.model.EmployChangeData;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.TaskDetailAdData;
import com.norreza.epwk_lib.model.TaskDetailFile;
import com.norreza.epwk_lib.model.TaskDetalItemData;
import com.norreza.epwk_lib.model.TaskDetalItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailItemJson {

	/**
	 * The lists are filled locally and attached to the model only after every item has parsed, so
	 * the returned model is either complete or null.
	 */
	public static TaskDetalItemModel json(String json){
		TaskDetalItemModel model;
		try {
			model = new TaskDetalItemModel();
			ArrayList<EmployChangeData> choiceArray = new ArrayList<EmployChangeData>();
			ArrayList<EmployChangeData> sortArray = new ArrayList<EmployChangeData>();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray term = data.getJSONArray("term");
			int termlength = term.length();
			for (int i = 0; i < termlength; i++) {
				JSONObject termobj = term.getJSONObject(i);
				EmployChangeData changeData = new EmployChangeData();
				changeData.setId(termobj.getString("type"));
				changeData.setName(termobj.getString("name"));
				choiceArray.add(changeData);
			}
			JSONArray ord = data.getJSONArray("ord");
			int ordlength = ord.length();
			for (int i = 0; i < ordlength; i++) {
				JSONObject ordobj = ord.getJSONObject(i);
				EmployChangeData changeData = new EmployChangeData();
				changeData.setId(ordobj.getString("type"));
				changeData.setName(ordobj.getString("name"));
				sortArray.add(changeData);
			}

			JSONArray jsonArray = data.getJSONArray("data");
			int length = jsonArray.length();
			ArrayList<TaskDetalItemData> dataArray = new ArrayList<TaskDetalItemData>();
			int j;
			for (int i = 0; i < length; i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				TaskDetalItemData itemData = new TaskDetalItemData();
				itemData.setWork_id(jObj.getString("work_id"));
				itemData.setUid(jObj.getString("uid"));
				itemData.setQuote(jObj.getString("quote"));
				itemData.setCycle(jObj.getString("cycle"));
				itemData.setWork_address(jObj
						.getString("work_address"));
				// work_status, hide_work, work_compositor and view_status are read as ints, so
				// they must hold numeric values; view_status is stored as the looked flag.
				itemData.setWork_status(jObj.getInt("work_status"));
				itemData.setWork_desc(jObj.getString("work_desc"));
				itemData.setWork_time(jObj.getString("work_time"));
				itemData.setHide_work(jObj.getInt("hide_work"));
				itemData.setWork_compositor(jObj
						.getInt("work_compositor"));
				itemData.setNew_username(jObj
						.getString("new_username"));
				itemData.setShop_id(jObj.getString("shop_id"));
				itemData.setLooked(jObj.getInt("view_status"));
				itemData.setWork_flag(jObj.getString("flag"));
				
				// Annotation pairs are read only for flag "1" or "2", and such an item must carry
				// a work_desc2 array or the whole parse fails; each element maps original_text to
				// ad and annotate_text to desc. For any other flag setDetailAdDatas is not called.
				if(jObj.getString("flag").equals("1")||jObj.getString("flag").equals("2")){
					ArrayList<TaskDetailAdData> detailADDatas = new ArrayList<TaskDetailAdData>();
					JSONArray work_desc2_Array = jObj.getJSONArray("work_desc2");
					if(work_desc2_Array != null && work_desc2_Array.length() > 0){
						int work_desc2_Length = work_desc2_Array.length();
						for(j = 0; j < work_desc2_Length; j++){
							JSONObject work_desc2_Obj = work_desc2_Array.getJSONObject(j);
							TaskDetailAdData detailAdData = new TaskDetailAdData();
							detailAdData.setAd(work_desc2_Obj.getString("original_text"));
							detailAdData.setDesc(work_desc2_Obj.getString("annotate_text"));
							detailADDatas.add(detailAdData);
						}
						
					}
					itemData.setDetailAdDatas(detailADDatas);
				}

				JSONArray fileall = jObj
						.getJSONArray("work_file");
				int filelength = fileall.length();
				ArrayList<TaskDetailFile> files_array = new ArrayList<TaskDetailFile>();
				ArrayList<PhotoWallModel> files = new ArrayList<PhotoWallModel>();
				ArrayList<PhotoWallModel> listPhoto = new ArrayList<PhotoWallModel>();
				int k;
				// Attachments are routed by file_ext: 1 goes to the image list in JSON order, 2 is
				// kept only on its first occurrence, 3 goes to the file list, and any other value
				// is dropped. Example: [1 A, 2 B, 2 C, 1 D, 3 E, 4 F] gives images [B, A, D] after
				// the insert below and files [E].
				for (k = 0; k < filelength; k++) {
					JSONObject fobj = fileall.getJSONObject(k);
					int type = fobj.getInt("file_ext");
					String photoUrl = fobj.getString("save_name");
					String photoName = fobj.getString("file_name");
					switch (type) {
					case 1:
						PhotoWallModel model1 = new PhotoWallModel();
						model1.setPhotoUrl(photoUrl);
						model1.setPhotoName(photoName);
						model1.setType(type);
						files.add(model1);
						break;
					case 2:
						if (listPhoto.size() <= 0) {
							PhotoWallModel model2 = new PhotoWallModel();
							model2.setPhotoUrl(photoUrl);
							model2.setPhotoName(photoName);
							model2.setType(type);
							listPhoto.add(model2);
						}
						break;
					case 3:
						TaskDetailFile datas = new TaskDetailFile();
						datas.setType(type);
						datas.setFileUrl(fobj.getString("save_name"));
						datas.setName(fobj.getString("file_name"));
						files_array.add(datas);
						break;
					}
				}
				// Inserting at index 0 puts the single type-2 entry ahead of every type-1 image;
				// with no type-2 entry this adds nothing.
				files.addAll(0, listPhoto);
				listPhoto.clear();
				itemData.setFileArray(files_array);
				itemData.setImgArray(files);
				dataArray.add(itemData);
			}
			model.setChoiceArray(choiceArray);
			model.setSortArray(sortArray);
			model.setItemDatas(dataArray);
		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
}
