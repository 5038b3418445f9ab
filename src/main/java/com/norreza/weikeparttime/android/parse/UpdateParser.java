package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.epwk_lib.model.UpdateModel;

import org.json.JSONObject;

public class UpdateParser {

	public static UpdateModel parseUpdate(JSONObject jsonObject){
		
		UpdateModel updateModel = new UpdateModel();
		
		int force_update = JsonFormat.getJSONInt(jsonObject, "force_update");
		String url = JsonFormat.getJSONString(jsonObject, "url");
		String update_content = JsonFormat.getJSONString(jsonObject, "update_content");
		String version = JsonFormat.getJSONString(jsonObject, "version");
		// As a float, "1.10" and "1.1" both become 1.1, and a name with two dots gives null; callers
		// compare the version string itself.
		Float version_Float = null;
		try {
			version_Float = Float.valueOf(version);
		} catch (NumberFormatException e) {
		}
		
		updateModel.setForce_update(force_update);
		updateModel.setUrl(url);
		updateModel.setUpdate_content(update_content);
		updateModel.setVersion(version_Float);
		
		return updateModel;
	}
	
}
