/*
 * Parses a task-detail JSON response into one TaskDetailData, reading from its data object. Scalar
 * task, publisher and button fields come first. They are followed by a ContactData built from the
 * user contact keys, the restrict array as requirement entries, and task_file attachments split
 * into image and file lists. Work evaluations and task progress are read last inside a nested try,
 * so their absence leaves the earlier fields intact. Any failure before that point, or any
 * non-JSON exception anywhere, makes the method return null.
 */
package com.norreza.epwk_lib.jsonencode;

import com.norreza.epwk_lib.model.ContactData;
import com.norreza.epwk_lib.model.EvalusateData;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.TaskDetailData;
import com.norreza.epwk_lib.model.TaskDetailFile;
import com.norreza.epwk_lib.model.TaskDetailRequire;
import com.norreza.epwk_lib.model.TaskStatusData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情Json解析
 * 
 */
public class TaskDetailJson {

	/**
	 * Only main_skill, works_list, task_progress_button and task_progress may be missing without
	 * the whole result becoming null.
	 */
	public static TaskDetailData taskDetailJson(String json) {
		TaskDetailData data;
		try {
			data = new TaskDetailData();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject datajson = jsonObject.getJSONObject("data");
			data.setTaskID(datajson.getString("task_id"));
			data.setModel_id(datajson.getString("model_id"));
			data.setTask_type(datajson.getInt("task_type"));
			data.setTask_status(datajson.getInt("task_status"));
			data.setMoney(datajson.getString("task_cash"));
			data.setMoney_pay(datajson.getString("show_pay_price"));
			data.setTitle(datajson.getString("task_title"));
			data.setContent(datajson.getString("task_desc"));
			data.setUid(datajson.getString("uid"));
			data.setUserName(datajson.getString("username"));
			data.setShop_name(datajson.getString("shop_name"));
			data.setPay_item(datajson.getString("pay_item"));
			// taskUser receives the same shop_name value as shop_name above, and show_pay_price
			// feeds both money_pay and show_pay_price.
			data.setTaskUser(datajson.getString("shop_name"));
			data.setTaskTime(datajson.getString("start_time"));
			data.setExtDesc(datajson.getString("ext_desc"));
			data.setRewardContent(datajson.getString("cash_explain"));
			data.setCashDesc(datajson.getString("cash_desc"));
			data.setTaskTypeName(datajson.getString("task_type_name"));
			data.setTimeDesc(datajson.getString("time_desc"));
			data.setTask_condition_msg(datajson
					.getString("task_condition_msg"));
			data.setTender_num_remain_desc(datajson
					.getString("tender_num_remain_desc"));
			data.setReg_time_tip(datajson.getString("reg_time_tip"));
			data.setSkill_status(datajson.getString("skill_status"));
			data.setIndus_id_name(datajson.getString("indus_id_name"));
			data.setShow_pay_price(datajson.getString("show_pay_price"));
			data.setPart_cash(datajson.getString("part_cash"));
			// When main_skill is absent the JSONException is swallowed and my_skill_indus_id is
			// left unset.
			try {
				data.setMy_skill_indus_id(datajson.getString("main_skill"));
			} catch (JSONException ignored) {
			}

			// Contact details are grouped into a ContactData before being attached; all five keys
			// are required.
			ContactData datas = new ContactData();
			datas.setPhone(datajson.getString("user_mobile"));
			datas.setMail(datajson.getString("user_email"));
			datas.setQq(datajson.getString("user_qq"));
			datas.setWechat(datajson.getString("user_weixin"));
			datas.setTask_contact_way(datajson
					.getString("task_contact_way"));
			data.setContact(datas);
			data.setButtonvalue(datajson.getInt("buttonvalue"));
			data.setButtonname(datajson.getString("buttonname"));
			data.setButtonvalue_two(datajson.getInt("buttonvalue_two"));
			data.setButtonname_two(datajson.getString("buttonname_two"));
			// 两个按钮//
			data.setIndus_id(datajson.getString("indus_id"));
			data.setMy_task_status_name(datajson
					.getString("my_task_status_name"));
			data.setIndus_pid(datajson.getString("indus_pid"));
			data.setIndus_pid_name(datajson.getString("indus_pid_name"));
			data.setG_id(datajson.getString("g_id"));
			data.setIndus_gid_name(datajson.getString("indus_gid_name"));
			data.setIs_show_contact(datajson.getInt("is_show_contact"));
			data.setTask_view(datajson.getInt("task_view"));
			data.setSatisfaction(JsonFormat.getJSONString(datajson, "satisfaction"));
			// 任务详情
			
			
			
			JSONArray array = datajson.getJSONArray("restrict");
			// Each restrict element becomes a TaskDetailRequire with type, state, name and
			// province_nick, in array order; the index i is reused by the later loops.
			int length = array.length();
			ArrayList<TaskDetailRequire> taskDetailRequires = new ArrayList<TaskDetailRequire>();
			int i;
			for (i = 0; i < length; i++) {
				TaskDetailRequire taskDetailRequire = new TaskDetailRequire();
				JSONObject obj = array.getJSONObject(i);
				taskDetailRequire.setType(obj.getInt("type"));
				taskDetailRequire.setState(obj.getInt("state"));
				taskDetailRequire.setName(obj.getString("name"));
				taskDetailRequire.setProvince_nick(obj
						.getString("province_nick"));
				taskDetailRequires.add(taskDetailRequire);
			}
			data.setRequires(taskDetailRequires);

			JSONArray fileall = datajson.getJSONArray("task_file");
			int filelength = fileall.length();
			ArrayList<PhotoWallModel> files = new ArrayList<PhotoWallModel>();
			ArrayList<PhotoWallModel> listPhoto = new ArrayList<PhotoWallModel>();
			ArrayList<TaskDetailFile> files_array = new ArrayList<TaskDetailFile>();
			// file_ext selects the destination: 1 goes to the image list, only the first 2 is
			// kept, 3 becomes a TaskDetailFile, and other values are ignored. With [1 A, 2 B, 1 C,
			// 2 D, 3 E] the images end up [B, A, C] and the files [E].
			for (i = 0; i < filelength; i++) {
				JSONObject fobj = fileall.getJSONObject(i);
				int type = fobj.getInt("file_ext");
				String id = fobj.getString("file_id");
				String name = fobj.getString("file_name");
				String savename = fobj.getString("save_name");
				switch (type) {
				case 1:
					PhotoWallModel model1 = new PhotoWallModel();
					model1.setType(type);
					model1.setPhotoId(id);
					model1.setPhotoName(name);
					model1.setPhotoUrl(savename);
					files.add(model1);
					break;
				case 2:
					if (listPhoto.size() <= 0) {
						PhotoWallModel model2 = new PhotoWallModel();
						model2.setType(type);
						model2.setPhotoId(id);
						model2.setPhotoName(name);
						model2.setPhotoUrl(savename);
						listPhoto.add(model2);
					}
					break;
				case 3:
					TaskDetailFile detailFile = new TaskDetailFile();
					detailFile.setType(type);
					detailFile.setName(name);
					detailFile.setFileUrl(savename);
					files_array.add(detailFile);
					break;
				}
			}
			// Inserting at index 0 makes the single type-2 entry the first element of the image
			// list, ahead of the type-1 images.
			files.addAll(0, listPhoto);
			listPhoto.clear();
			data.setFileDatas(files_array);
			data.setImgDatas(files);
			// A JSONException in this block is printed and the fields parsed so far are still
			// returned, but the rest of the block is skipped, so a missing works_list also skips
			// the progress data.
			try {
				JSONArray works_list = datajson.getJSONArray("works_list");
				if (works_list != null) {
					int w_length = works_list.length();
					ArrayList<EvalusateData> evalusateDatas = new ArrayList<EvalusateData>();
					for (i = 0; i < w_length; i++) {
						EvalusateData evalusateData = new EvalusateData();
						JSONObject workObj = works_list.getJSONObject(i);
						// work_status is read as a string and converted with Integer.valueOf; a
						// non-numeric value throws NumberFormatException, which the inner catch
						// does not handle, so the outer catch nulls the whole result.
						evalusateData.setWord_status(Integer
								.valueOf(workObj.getString("work_status")));
						evalusateData
								.setShopname(workObj.getString("shop_name"));
						evalusateData
								.setWork_id(workObj.getString("work_id"));
						evalusateData.setLevel_txt(workObj
								.getString("w_level_txt"));
						// Each evaluation entry starts with mark_status "1" and isDo false
						// regardless of the JSON.
						evalusateData.setMark_status("1");
						evalusateData.isDo = false;
						evalusateDatas.add(evalusateData);
					}
					data.setEvalusateDataArrayList(evalusateDatas);
				}
				
				
				data.setTask_progress_button(datajson.getInt("task_progress_button"));
				// Progress is parsed only when task_progress_button equals 1. now_status is set
				// before the progress array is read, so it is kept even if that array is missing,
				// and statusDatas is attached only when the array has elements.
				if(datajson.getInt("task_progress_button") == 1){
					try {
						ArrayList<TaskStatusData> statusDatas = new ArrayList<TaskStatusData>();
						JSONObject progressObj = datajson
								.getJSONObject("task_progress");
						data.setNow_status(progressObj.getInt("now_status"));
						JSONArray progress = progressObj
								.getJSONArray("progress");
						if (progress != null && progress.length() > 0) {
							int p_length = progress.length();
							for (i = 0; i < p_length; i++) {
								JSONObject p_obj = progress.getJSONObject(i);
								TaskStatusData statusData = new TaskStatusData();
								statusData.setName(p_obj.getString("name"));
								statusData.setTime(p_obj.getString("time"));
								statusDatas.add(statusData);
							}
							data.setStatusDatas(statusDatas);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

}
