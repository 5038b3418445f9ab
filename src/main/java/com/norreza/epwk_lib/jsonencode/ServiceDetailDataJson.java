/*
 * Builds a ServiceDetailData from the data object of a service-detail response, in two shapes:
 * serviceDetailData for display, with seller, rating and score fields, and editServiceDetailData
 * for an edit form, with contact and location fields. Scalar fields go through JsonFormat, so a
 * missing or wrong-typed one becomes "" or -1 rather than failing. Lookups made directly on the
 * JSON objects do throw, and a JSONException that reaches the outer catch turns the whole result
 * into null rather than a partly filled object.
 */
package com.norreza.epwk_lib.jsonencode;

import com.norreza.epwk_lib.model.ImageData;
import com.norreza.epwk_lib.model.Pin_Rank;
import com.norreza.epwk_lib.model.ServiceDetailData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情
 */
public class ServiceDetailDataJson {
    public static ServiceDetailData serviceDetailData(String data) {
        ServiceDetailData mData = null;
        try {
            // The object is created inside the try so that the catch below can discard it; callers
            // get either a fully read object or null.
            mData = new ServiceDetailData();
            // The response must be a JSON object whose data member is an object; otherwise the
            // method returns null.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            mData.setUid(JsonFormat.getJSONString(jsonObject, "uid"));
            mData.setUsername(JsonFormat.getJSONString(jsonObject, "username"));
            mData.setPrice(JsonFormat.getJSONString(jsonObject, "price"));
            mData.setUnite_price(JsonFormat.getJSONString(jsonObject, "unite_price"));
            // getJSONString never returns null, so replace always runs; for example "a<br/>b"
            // becomes "a" and "b" on separate lines.
            String content = JsonFormat.getJSONString(jsonObject, "content").replace("<br/>", "\n");
            mData.setContent(content);
            mData.setShop_name(JsonFormat.getJSONString(jsonObject, "shop_name"));
            mData.setW_level_txt(JsonFormat.getJSONString(jsonObject, "w_level_txt"));
            mData.setShop_level_txt(JsonFormat.getJSONString(jsonObject, "shop_level_txt"));
            mData.setW_good_rate(JsonFormat.getJSONString(jsonObject, "w_good_rate"));
            mData.setIntegrity(JsonFormat.getJSONString(jsonObject, "integrity"));
            mData.setChief_designer(JsonFormat.getJSONString(jsonObject, "chief_designer"));
            mData.setS_pic(JsonFormat.getJSONString(jsonObject, "s_pic"));
            mData.setTitle(JsonFormat.getJSONString(jsonObject, "title"));
            mData.setFavorite(JsonFormat.getJSONString(jsonObject, "favorite"));
            mData.setShop_id(JsonFormat.getJSONString(jsonObject, "shop_id"));
            mData.setSale_num(JsonFormat.getJSONString(jsonObject, "sale_num"));
            mData.setShow_name(JsonFormat.getJSONString(jsonObject, "show_name"));
            Pin_Rank mPinrank = new Pin_Rank();
            // Each count is read as an int, so a missing or non-integer value is stored as -1.
            mPinrank.setDiamond(JsonFormat.getJSONInt(jsonObject, "zuanshi"));
            mPinrank.setTiara(JsonFormat.getJSONInt(jsonObject, "huangguan"));
            mPinrank.setTiara_star(JsonFormat.getJSONInt(jsonObject, "wanguan"));
            mData.setPin_ico(mPinrank);
            mData.setIs_phone_price(JsonFormat.getJSONInt(jsonObject, "is_phone_price"));
            mData.setMobile_price(JsonFormat.getJSONString(jsonObject, "mobile_price"));
            mData.setMobile_price_unit(JsonFormat.getJSONString(jsonObject, "mobile_price_unit"));
            mData.setG_id(JsonFormat.getJSONString(jsonObject, "g_id"));
            mData.setIndus_pid(JsonFormat.getJSONString(jsonObject, "indus_pid"));
            mData.setIndus_id(JsonFormat.getJSONString(jsonObject, "indus_id"));
            mData.setIndus_name(JsonFormat.getJSONString(jsonObject, "indus_name"));
            mData.setMin_cash(JsonFormat.getJSONString(jsonObject, "min_cash"));
            mData.setEdit_flag(JsonFormat.getJSONInt(jsonObject, "edit_flag"));
            // getJSONArray throws when content_img is absent or not an array, which makes the
            // whole method return null; an empty array leaves setImageDatas uncalled.
            JSONArray contentImg = jsonObject.getJSONArray("content_img");
            if (contentImg != null && contentImg.length() > 0) {
                int length = contentImg.length();
                ArrayList<ImageData> kmData = new ArrayList<ImageData>();
                for (int i = 0; i < length; i++) {
                    ImageData imageData = new ImageData();
                    // Entries are taken as plain values whose string form is the image URL, unlike
                    // the id/url objects read by editServiceDetailData.
                    imageData.setImgUrl(contentImg.get(i).toString());
                    kmData.add(imageData);
                }
                mData.setImageDatas(kmData);
            }
            // every_sorce is required in the same way as content_img.
            JSONArray every_sorce = jsonObject.getJSONArray("every_sorce");
            if (every_sorce != null && every_sorce.length() > 0) {
                int length = every_sorce.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = every_sorce.getJSONObject(i);
                    // Scores are matched by position: index 0 fills worksd, 1 fills workzl, 2
                    // fills worktd, and later entries are skipped, so with two entries worktd
                    // stays unset. An entry that is not an object throws and makes the whole
                    // result null.
                    switch (i) {
                        case 0:
                            mData.setWorksd(JsonFormat.getJSONString(obj, "avg"));
                            mData.setWorksd_name(JsonFormat.getJSONString(obj, "aid_name"));
                            break;
                        case 1:
                            mData.setWorkzl(JsonFormat.getJSONString(obj, "avg"));
                            mData.setWorkzl_name(JsonFormat.getJSONString(obj, "aid_name"));
                            break;
                        case 2:
                            mData.setWorktd(JsonFormat.getJSONString(obj, "avg"));
                            mData.setWorktd_name(JsonFormat.getJSONString(obj, "aid_name"));
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            mData = null;
            e.printStackTrace();
        }

        return mData;
    }

    /**
     * Reads the fields an edit form needs; unlike serviceDetailData, a failure while reading
     * images does not make the result null.
     */
    public static ServiceDetailData editServiceDetailData(String data) {
        ServiceDetailData mData = null;
        try {
            mData = new ServiceDetailData();
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            mData.setPrice(JsonFormat.getJSONString(jsonObject, "price"));
            mData.setUnite_price(JsonFormat.getJSONString(jsonObject, "unite_price"));
            String content = JsonFormat.getJSONString(jsonObject, "content").replace("<br/>", "\n");
            mData.setContent(content);
            mData.setTitle(JsonFormat.getJSONString(jsonObject, "title"));
            mData.setIs_phone_price(JsonFormat.getJSONInt(jsonObject, "is_phone_price"));
            mData.setMobile_price(JsonFormat.getJSONString(jsonObject, "mobile_price"));
            mData.setMobile_price_unit(JsonFormat.getJSONString(jsonObject, "mobile_price_unit"));
            mData.setG_id(JsonFormat.getJSONString(jsonObject, "g_id"));
            mData.setIndus_pid(JsonFormat.getJSONString(jsonObject, "indus_pid"));
            mData.setIndus_id(JsonFormat.getJSONString(jsonObject, "indus_id"));
            mData.setPhone(JsonFormat.getJSONString(jsonObject, "phone"));
            mData.setQq(JsonFormat.getJSONString(jsonObject, "qq"));
            mData.setIndus_name(JsonFormat.getJSONString(jsonObject, "indus_name"));
            mData.setUnit_price_name(JsonFormat.getJSONString(jsonObject, "unite_price_name"));
            mData.setMobile_price_unit_name(
                JsonFormat.getJSONString(jsonObject, "mobile_price_unit_name"));
            mData.setService_province(JsonFormat.getJSONString(jsonObject, "service_province"));
            mData.setService_city(JsonFormat.getJSONString(jsonObject, "service_city"));
            // This inner catch keeps the fields already read when content_img is absent or
            // malformed. Because setImageDatas runs only after the loop, one bad entry drops every
            // image, not only that one.
            try {
                JSONArray contentImg = jsonObject.getJSONArray("content_img");
                if (contentImg != null && contentImg.length() > 0) {
                    int length = contentImg.length();
                    ArrayList<ImageData> kmData = new ArrayList<ImageData>();
                    for (int i = 0; i < length; i++) {
                        // Each entry must be an object with id and url keys; getString throws if
                        // either is missing.
                        JSONObject obj = contentImg.getJSONObject(i);
                        ImageData imageData = new ImageData();
                        imageData.setImgId(obj.getString("id"));
                        imageData.setImgUrl(obj.getString("url"));
                        kmData.add(imageData);
                    }
                    mData.setImageDatas(kmData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            // Reached when the response is not an object or has no data object, since image errors
            // are handled above.
            mData = null;
            e.printStackTrace();
        }

        return mData;
    }
}
