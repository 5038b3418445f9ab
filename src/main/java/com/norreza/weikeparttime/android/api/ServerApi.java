/*
 * Builds the request parameters for each server action the app calls and hands them to
 * WkApplication, which posts them to an m.php endpoint chosen by its do= query value. Each method
 * copies or derives form values into a fresh HashMap and adds a fixed view or op key that selects
 * the action. It then calls asyncPost for plain fields, or asyncUploadPost when a second map of
 * file paths goes along; paged lists also pass an HttpResultLoadState. Four methods first request
 * READ_PHONE_STATE through PermissionRequester and post only from its callback, attaching the
 * device id, and checkDevice also stores that id in the one shared static field. Almost every
 * method wraps its work in a try block that prints any exception, so a dereferenced null ends the
 * call with no request and nothing reported to the caller.
 */
package com.norreza.weikeparttime.android.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.permission.request.PermissionRequester;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.L;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.Category;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.permission.DefaultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance members. Every method is static and builds its own maps, so calls share nothing
 * except the deviceId field below.
 */
public class ServerApi {
    /**
     * Written only inside checkDevice's permission callback, either with the device id or with an
     * empty string when reading it throws. It is read only by checkDevice's return. It is
     * package-private, so other classes in this package can also reach it.
     */
    static String deviceId = "";
    // 登录
    public static void login(final Context context, HashMap<String,String> params, int successCode, int errorCode) {
        // The cast requires context to be an Activity. Any other Context throws ClassCastException
        // here, outside any try block, so the exception reaches the caller and no permission
        // prompt appears.
        new PermissionRequester((Activity)context)
                .request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .subscribe(new DefaultCallback<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // aBoolean carries the outcome of the READ_PHONE_STATE request. Only true
                        // leads to a network call, so after a denial no credentials are sent.
                        if(aBoolean){
                            try {
                                // Only the account and password are copied out of the caller's
                                // map, so any other entries the caller added are not sent. A
                                // missing key is copied in as null.
                                HashMap<String,String> params2 = new HashMap<>();
                                String account = params.get("txt_account");
                                String password = params.get("pwd_password");
                                params2.put("txt_account",account);
                                params2.put("pwd_password",password);
                                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                                // getDeviceId can throw, for example a SecurityException when the
                                // permission is not held. The inner catch turns that into an empty
                                // device_token so the login still goes ahead.
                                try {
                                    params2.put("device_token", tm.getDeviceId());
                                } catch (Exception e) {
                                    params2.put("device_token", "");
                                }
                                // location is an empty string only when both stored coordinates
                                // are empty. If only one is empty they are still joined, so
                                // longitude "" and latitude "30.5" give ",30.5". With "120.1" and
                                // "30.5" the value is "120.1,30.5".
                                if(OtherManager.getInstance(context).getLongitude().equals("") && OtherManager.getInstance(context).getLatitude().equals("")){
                                    params2.put("location","");
                                }
                                else{
                                    params2.put("location", OtherManager.getInstance(context).getLongitude() + "," + OtherManager.getInstance(context).getLatitude());
                                }
                                // The two codes are handed to WkApplication unchanged. This method
                                // returns nothing, so any outcome has to come back through those
                                // codes rather than from the call.
                                WkApplication.asyncPost("m.php?do=login",params2, successCode, errorCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            // On denial the user sees a toast built from the permission_err string
                            // resource, with a label filled into its placeholder, and nothing is
                            // posted.
                            WKToast.show(context,context.getString(R.string.permission_err,"手机状态"));
                        }
                    }
                });


    }
    //修改密码
    public static void changePassword(String password, int successCode, int errorCode) {
        // Sends the new password under new_password with view set. Unlike changePasswordByOld, it
        // sends no old password and no encryption flag.
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("new_password",password);
            param.put("view", "set");
            WkApplication.asyncPost("m.php?do=password", param, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //发送注册短信验证码
    public static void sendRegisterCode(HashMap<String,String> params,int successCode, int errorCode) {
        // auth_type register_mobile selects the registration code. authMobileSendCode and
        // loginMobileCode post to the same sendcode action with other auth_type values. Only the
        // mobile entry is read from the caller's map.
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("auth_type","register_mobile");
            param.put("mobile",params.get("mobile"));
            WkApplication.asyncPost("m.php?do=sendcode", param, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //签到
    public static void signIn(int successCode, int errorCode) {
        // Sends calendar 1 together with view sign. signCredit posts view sign to the same credit
        // action without calendar.
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view","sign");
            param.put("calendar","1");
            WkApplication.asyncPost("m.php?do=credit", param, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //注册
    public static void register(HashMap<String,String> params,int successCode, int errorCode) {
        // Copies only mobile, password and code from the caller's map. Any of them missing is put
        // into the request map as null rather than failing here.
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("mobile",params.get("mobile"));
            param.put("password",params.get("password"));
            param.put("code",params.get("code"));
            WkApplication.asyncPost("m.php?do=register", param, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //忘记密码
    public static void forgetPassword(int type, String accode, int successCode, int errorCode) {
        // type is sent as its decimal text under accout_type, so 2 becomes "2", and accode is sent
        // under text_str. submitForgetPassword posts the following step to the same forget action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "password");
            params.put("accout_type", type + "");
            params.put("text_str",accode);
            WkApplication.asyncPost("m.php?do=forget", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //忘记密码提交
    public static void submitForgetPassword(final HashMap<String,String> params, int successCode, int errorCode) {
        // Passes the caller's map straight to WkApplication, neither copied nor extended. Any view
        // key and every field the forget action reads must therefore already be in it.
        try {
            WkApplication.asyncPost("m.php?do=forget", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //热门城市
    public static void hotCityList(final int id, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","hotcity");
            // The id argument is sent as limit, so 8 goes out as "8".
            params.put("limit",String.valueOf(id));
            WkApplication.asyncPost("m.php?do=task_list", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //任务列表
    public static void taskList(int page,String cate_Id,String ind_Id, String keyword,String cash_section,String order, HttpResult.HttpResultLoadState loadState, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","index");
            // page goes out unchanged with a fixed pagesize of 10, so page 3 is sent as "3".
            // cateList, caseList and several other lists send page*10 instead. The six-argument
            // asyncPost overload adds loadState and an empty string, which the four-argument one
            // lacks.
            params.put("page",String.valueOf(page));
            params.put("pagesize", "10");
            params.put("model_id", cate_Id);
            params.put("indus_id", ind_Id);
            params.put("search_key", keyword);
            params.put("cash_section",cash_section);
            params.put("order", order);
            WkApplication.asyncPost("m.php?do=task_list", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //投稿过的任务列表
    public static void contributedTaskList(int page,String cate_Id,String ind_Id, String keyword,String cash_section,String order, HttpResult.HttpResultLoadState loadState, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","index");
            params.put("page",String.valueOf(page));
            params.put("pagesize", "10");
            params.put("model_id", cate_Id);
            params.put("indus_id", ind_Id);
            params.put("search_key", keyword);
            params.put("cash_section", cash_section);
            // The same fields as taskList plus contribute "1", posted to the same task_list
            // action.
            params.put("contribute","1");
            params.put("order", order);
            WkApplication.asyncPost("m.php?do=task_list", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //任务搜索
    public static void searchTaskList(int page,String cate_Id,String ind_Id, String keyword,String minCash, String maxCash,String order,String contributed,String delivered, HttpResult.HttpResultLoadState loadState, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","index");
            params.put("page",String.valueOf(page));
            params.put("pagesize", "10");
            params.put("model_id", cate_Id);
            params.put("indus_id", ind_Id);
            params.put("search_key", keyword);
            // contributed and delivered are copied as given into contribute and cash_status.
            // Unlike taskList, there is no cash_section argument; the key is derived below.
            params.put("contribute", contributed);
            params.put("cash_status", delivered);
            // A price range is attached only when at least one bound is non-empty, and then
            // cash_section is forced to "-1". For example, min "100" and max "" give cash_section
            // "-1", min_cash "100" and max_cash "". With both empty, no cash_section key is sent.
            // A null minCash always throws here; a null maxCash throws when minCash is empty.
            if(!minCash.equals("") || !maxCash.equals("")){
                params.put("cash_section", "-1");
                params.put("min_cash", minCash);
                params.put("max_cash", maxCash);
            }
            params.put("order", order);
            WkApplication.asyncPost("m.php?do=task_list", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //地图任务列表
    public static void mapTaskList(HashMap<String,String> mparams,int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","maptask");
            // A city entry takes precedence. When it is present only city is sent and the
            // coordinates are ignored. Otherwise coordinates and the caller's distance value,
            // renamed otherpoint, are copied, each null if absent.
            if(mparams.containsKey("city")){
                params.put("city",mparams.get("city"));
            }
            else{
                params.put("coordinates", mparams.get("coordinates"));

                params.put("otherpoint", mparams.get("distance"));
            }
            // Logs the coordinate inputs on both paths, including the city branch, which did not
            // send them.
            L.i("","coordinates " + mparams.get("coordinates") + "otherpoint" + mparams.get("distance"));
            WkApplication.asyncPost("m.php?do=task_list", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //提交举报
    public static void submitWorkReport(String taskId,String workId,String reportDes,String reportCate,ArrayList<String> imgs, int successCode, int errorCode) {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view", "work_report");
            param.put("task_id", taskId);
            param.put("work_id",workId);
            param.put("report_desc",reportDes);
            param.put("report_cate",reportCate);
            HashMap<String,String> fileparam = new HashMap<String,String>();
            // Images become file entries keyed by position, so three paths give the keys "0", "1"
            // and "2". An empty list still goes through asyncUploadPost with an empty file map. A
            // null imgs throws at size() and nothing is posted.
            int  count = imgs.size();
            for(int i = 0;i < count;i++){
                fileparam.put(i+"",imgs.get(i));
            }
            WkApplication.asyncUploadPost("m.php?do=task_info", param,fileparam, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //上传头像
    public static void updateShopLogo(String filepath, int successCode, int errorCode) {
        // Sends isShopLogo 1 and type 5 to the modify action, with the file under logo.
        // uploadShopLogo posts the same type and file key with an access_token instead of
        // isShopLogo.
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            HashMap<String, String> fileParam = new HashMap<String, String>();
            param.put("isShopLogo", String.valueOf(1));
            param.put("type", String.valueOf(5));
            fileParam.put("logo", filepath);
            WkApplication.asyncUploadPost("m.php?do=modify",param,fileParam,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //收藏任务
    public static void favorTask(String taskId, int successCode, int errorCode) {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view", "favor");
            param.put("obj_id", taskId);
            // keep_type is fixed to task here. unfavorTask takes keep_type from the caller, so
            // this method only favors tasks.
            param.put("keep_type", "task");
            WkApplication.asyncPost("m.php?do=public_ajax",param,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends only the object id and no keep_type, unlike favorTask and unfavorTask, which use the
     * same public_ajax action.
     */
    public static void checkFavor(String id, int successCode, int errorCode) {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view","check_favor");
            param.put("obj_id",id);
            WkApplication.asyncPost("m.php?do=public_ajax",param,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //取消收藏
    public static void unfavorTask(final String id,String type, int successCode, int errorCode) {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view","unfavor");
            param.put("obj_id",id);
            // keep_type is taken from the caller as given. Passing "task" matches what favorTask
            // sends.
            param.put("keep_type",type);
            WkApplication.asyncPost("m.php?do=public_ajax",param,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //实名认证
    public static void submitRealAuth(HashMap<String,String> params, int successCode, int errorCode) {
        try {
            HashMap<String,String> reqParams = new HashMap<String,String>();
            HashMap<String,String> fileParams = new HashMap<String,String>();
            // identity, zone, realname and id_card are always copied, as null when absent. The
            // optional text fields resubmit, leader, is_long and end_time are added only when the
            // caller's map holds the key.
            reqParams.put("view","submit");
            reqParams.put("identity",params.get("identity"));
            reqParams.put("zone",params.get("zone"));
            reqParams.put("realname",params.get("realname"));
            reqParams.put("id_card",params.get("id_card"));
            if(params.containsKey("resubmit")){
                reqParams.put("resubmit",params.get("resubmit"));
            }
            if(params.containsKey("leader")){
                reqParams.put("leader",params.get("leader"));
            }
            if(params.containsKey("is_long")) {
                reqParams.put("is_long", params.get("is_long"));
            }
            if(params.containsKey("end_time")){
                reqParams.put("end_time",params.get("end_time"));
            }
            // id_pic is always put into the file map, even if the caller gave none. The back image
            // and the two leader images are optional.
            fileParams.put("id_pic",params.get("id_pic"));
            if(params.containsKey("id_pic_back")) {
                fileParams.put("id_pic_back", params.get("id_pic_back"));
            }
            // leader_card is text and goes into reqParams, not the file map, although it sits
            // among the picture checks.
            if(params.containsKey("leader_card")){
                reqParams.put("leader_card",params.get("leader_card"));
            }
            if(params.containsKey("leader_pic")){
                fileParams.put("leader_pic",params.get("leader_pic"));
            }
            if(params.containsKey("leader_pic_back")){
                fileParams.put("leader_pic_back",params.get("leader_pic_back"));
            }
            // Always uses the upload call, because the file map holds at least the id_pic key.
            WkApplication.asyncUploadPost("m.php?do=realauth",reqParams,fileParams,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //实名认证信息
    public static void realAuthInfo(int successCode, int errorCode) {
        // Sends only view authinfo; no user identifier is added to the map here.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","authinfo");
            WkApplication.asyncPost("m.php?do=realauth",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //用户信息
    public static void userInfo(int successCode, int errorCode) {
        // Sends only view info to the user action. No user id is added here.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","info");
            WkApplication.asyncPost("m.php?do=user",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //检察用户是否认证
    public static void shopCheckInfo(int successCode, int errorCode) {
        // Sends view check_info to shopspace, the action openShop and updateShopSpace also post
        // to.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","check_info");
            WkApplication.asyncPost("m.php?do=shopspace",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //开通店铺
    public static void openShop(HashMap<String,String> params,int successCode, int errorCode) {
        try {
            HashMap<String,String> reqParams = new HashMap<String,String>();
            HashMap<String,String> fileParams = new HashMap<String,String>();
            // The shop name, description and type are always copied. The identity fields that
            // follow are copied only when the caller set them.
            reqParams.put("view","open");
            reqParams.put("shop_name",params.get("shop_name"));
            reqParams.put("shop_desc",params.get("shop_desc"));
            reqParams.put("shop_type",params.get("shop_type"));
            if(params.containsKey("id_card")){
                reqParams.put("id_card",params.get("id_card"));
            }
            if(params.containsKey("realname")){
                reqParams.put("realname",params.get("realname"));
            }
            if(params.containsKey("leader")){
                reqParams.put("leader",params.get("leader"));
            }
            if(params.containsKey("identity")){
                reqParams.put("identity",params.get("identity"));
            }
            if(params.containsKey("zone")){
                reqParams.put("zone",params.get("zone"));
            }
            if(params.containsKey("id_pic")){
                fileParams.put("id_pic",params.get("id_pic"));
            }
            if(params.containsKey("id_pic_back")){
                fileParams.put("id_pic_back",params.get("id_pic_back"));
            }
            // Uses the upload call only when id_pic or id_pic_back was supplied, so a shop opened
            // without images goes as a plain post. Both paths use the same shopspace action and
            // the same reqParams.
            if(fileParams.size() > 0){
                WkApplication.asyncUploadPost("m.php?do=shopspace",reqParams,fileParams,successCode,errorCode);
            }
            else{
                WkApplication.asyncPost("m.php?do=shopspace",reqParams,successCode,errorCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //店铺信息
    public static void shopInfo(String shopId,int successCode, int errorCode) {
        // shopId is copied as given under shop_id with view shop_info.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","shop_info");
            params.put("shop_id",shopId);
            WkApplication.asyncPost("m.php?do=shop",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //信用信息
    public static void talentCred(String shopId, int successCode, int errorCode) {
        // Sends view cred with shop_id to the talent action, which worksList, skillList and
        // storeShop also use.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","cred");
            params.put("shop_id",shopId);
            WkApplication.asyncPost("m.php?do=talent",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //作品集分类
    public static void cateList(int page, HttpResult.HttpResultLoadState loadState, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","get_cate");
            // page is turned into a row offset before sending: page 0 sends "0" and page 2 sends
            // "20", matching the fixed pagesize of 10.
            params.put("page",String.valueOf(page*10));
            params.put("pagesize","10");
            WkApplication.asyncPost("m.php?do=cate",params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //作品集
    public static void caseList(int cate_id,int page, HttpResult.HttpResultLoadState loadState, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","list");
            // cate_id becomes text by concatenation, and page becomes the offset page*10. Category
            // 7 on page 1 therefore gives cate_id "7" and page "10".
            params.put("cate_id",""+cate_id);
            params.put("page",String.valueOf(page*10));
            params.put("pagesize", "10");
            WkApplication.asyncPost("m.php?do=case",params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加作品集分类
     */
    public static void addCate(String cate_name, int successCode, int errorCode) {
        // cate_name is sent as given. editCate and deleteCate post to the same cate action with
        // other views.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","add_cate");
            params.put("cate_name", cate_name);
            WkApplication.asyncPost("m.php?do=cate",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 编辑作品集分类
     */
    public static void editCate(Category category, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","edit_cate");
            // Reads id and name from the Category, so a null category throws here and nothing is
            // posted.
            params.put("cate_id", "" + category.getId());
            params.put("cate_name", category.getName());
            WkApplication.asyncPost("m.php?do=cate",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除作品集分类
     * @param cId 分类id
     */
    public static void deleteCate(int cId, int successCode, int errorCode) {
        // cId is sent as decimal text, so 12 goes out as "12".
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","del_cate");
            params.put("cate_id", "" + cId);
            WkApplication.asyncPost("m.php?do=cate",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除作品集
     * @param caseId 作品集id
     * @param cateId 分类id
     */
    public static void deleteCase(int caseId, int cateId, int successCode, int errorCode) {
        // Sends the case id and its category id, each as decimal text, with view del_case.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","del_case");
            params.put("case_id", "" + caseId);
            params.put("cate_id", "" + cateId);
            WkApplication.asyncPost("m.php?do=case",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only view index to the msg action. messageList and msgTalk fetch the individual lists.
     */
    public static void msgIndex(int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","index");
            WkApplication.asyncPost("m.php?do=msg",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one message with is_talk "0". deleteSystemMsgs sends a comma-separated list to the
     * same del_system view with is_talk "1".
     */
    public static void deleteSystemMsg(int msgId, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","del_system");
            params.put("is_talk","0");
            params.put("msg_id",String.valueOf(msgId));
            WkApplication.asyncPost("m.php?do=msg",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * he_uid picks the other party, and page is sent as the offset page*10, so page 3 sends "30"
     * with a page size of 10. No loadState is passed, so this uses the four-argument post.
     */
    public static void msgTalk(int heUid, int page,int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "msg_talk");
            params.put("he_uid", "" + heUid);
            params.put("page",String.valueOf(page*10));
            params.put("pagesize","10");
            WkApplication.asyncPost("m.php?do=msg", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * uid is sent as decimal text under to_uid, with uname as to_username beside it.
     */
    public static void sendMessage(String msgContent ,int uid ,String uname, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "send");
            params.put("msg_content", msgContent);
            params.put("to_uid", "" + uid);
            params.put("to_username", uname);
            WkApplication.asyncPost("m.php?do=msg", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除通知消息
     */
    public static void deleteSystemMsgs(List<Integer> ids, int successCode, int errorCode) {
        try {
            // Each id is followed by a comma, and the substring below drops the final character.
            // [3, 7] therefore builds "3,7," and sends "3,7".
            StringBuilder msgId = new StringBuilder();
            for (Integer id : ids) {
                msgId.append(id).append(",");
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "del_system");
            params.put("is_talk", "1");
            // For an empty list the builder length is 0, so substring(0, -1) throws
            // StringIndexOutOfBoundsException. The catch prints it and no request goes out.
            params.put("msg_id", msgId.substring(0, msgId.length() - 1));
            WkApplication.asyncPost("m.php?do=msg", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知消息信息
     * @param msgId 消息id
     */
    public static void msgInfo(int msgId, int isTalk, int successCode, int errorCode) {
        // msgId goes out as msg_id text, and isTalk is sent under the key is_top.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "msg_info");
            params.put("msg_id", "" + msgId);
            params.put("is_top", "" + isTalk);
            WkApplication.asyncPost("m.php?do=msg", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //作品展厅
    public static void worksList(int type, String shopId, int page, String workcate_Id,int successCode, int errorCode, HttpResult.HttpResultLoadState loadState) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "works");
            params.put("shop_id", shopId);
            params.put("type", workcate_Id);
            // type 1 asks for a full page of 10 at offset page*10, so page 2 sends "20". Any other
            // type ignores page and asks for 2 items from offset 0. workcate_Id is what gets sent
            // as type; the method's own type argument is not sent.
            if (type == 1) {
                params.put("pagesize", "10");
                params.put("page", String.valueOf(page * 10));
            } else {
                params.put("pagesize", "2");
                params.put("page", String.valueOf(0));
            }
            WkApplication.asyncPost("m.php?do=talent", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //技能
    public static void skillList(String uid, int successCode, int errorCode) {
        // uid is passed as current_uid, already text, so no conversion happens here.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","skill");
            params.put("current_uid",uid);
            WkApplication.asyncPost("m.php?do=talent",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //任务详情
    public static void taskInfo(String taskId, int successCode, int errorCode) {
        // Sends only task_id, with no view or op key, to task_info. Other methods reach that
        // action with such keys.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("task_id",taskId);
            WkApplication.asyncPost("m.php?do=task_info",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //客户店铺作品集
    public static void shopCaseList(String shopId, int page, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","case_list");
            params.put("shop_id",shopId);
            // Asks for up to 100 items and sends page unchanged, not multiplied by 10 as caseList
            // does.
            params.put("pagesize", "100");
            params.put("page",String.valueOf(page));
            WkApplication.asyncPost("m.php?do=shop",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //账户流水记录
    public static void financeList(HashMap<String,String> mparams, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","index");
            params.put("pagesize",mparams.get("pagesize"));
            params.put("page",mparams.get("page"));
            // pagesize and page come from the caller's map as text. type_in and type_out are added
            // only when the caller set them, so a call with neither sends only view, pagesize and
            // page.
            if(mparams.containsKey("type_in")){
                params.put("type_in",mparams.get("type_in"));
            }
            if(mparams.containsKey("type_out")){
                params.put("type_out",mparams.get("type_out"));
            }
            WkApplication.asyncPost("m.php?do=finance",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //财务流水 收入
    public static void inList( int successCode, int errorCode) {
        // Sends view in_list to finance with no paging fields. outList below differs only in its
        // view value.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","in_list");
            WkApplication.asyncPost("m.php?do=finance",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //财务流水 支出
    public static void outList( int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","out_list");
            WkApplication.asyncPost("m.php?do=finance",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //认证手机验证码
    public static void authMobileSendCode(String phone, int successCode, int errorCode) {
        // auth_type auth_mobile_sendcode selects this code among the sendcode requests. phone goes
        // out under mobile.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("auth_type","auth_mobile_sendcode");
            params.put("mobile",phone);
            WkApplication.asyncPost("m.php?do=sendcode",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安全密码验证
    public static void secCodeVerify(String code, int successCode, int errorCode) {
        // The code is sent as sec_code to the withdraw action, the same action submitWithdraw
        // posts to.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","secode");
            params.put("sec_code",code);
            WkApplication.asyncPost("m.php?do=withdraw",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //提交提现
    public static void submitWithdraw(String phone, String pcode, String cash, String bankId, int successCode, int errorCode) {
        // The five values are copied as given. No check is made here on the cash amount or the
        // bank id.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","sub");
            params.put("withdraw_cash",cash);
            params.put("bank_id",bankId);
            params.put("mobile",phone);
            params.put("code",pcode);
            WkApplication.asyncPost("m.php?do=withdraw",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //通用修改接口
    public static void modifyInfo(HashMap<String, String> params, int successCode, int errorCode) {
        try {
            // Sends the caller's map unchanged to modify. updateShopLogo, uploadShopLogo and
            // modifyAddress reach the same action with fixed type values.
            WkApplication.asyncPost("m.php?do=modify",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //修改密码(原密码)
    public static void changePasswordByOld(HashMap<String, String> mparams, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Maps the caller's now_pwd and new_pwd keys to old_password and new_password, and
            // adds encryption 1, which changePassword does not send.
            params.put("view","change");
            params.put("old_password",mparams.get("now_pwd"));
            params.put("new_password",mparams.get("new_pwd"));
            params.put("encryption",String.valueOf(1));
            WkApplication.asyncPost("m.php?do=password",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //投稿列表
    public static void workList(int page, String taskId, String workListStatus, String ord,int successCode, int errorCode, HttpResult.HttpResultLoadState loadState) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "work_list");
            params.put("task_id", taskId);
            params.put("work_list_status", workListStatus);
            params.put("ord",ord);
            // page is sent as given with pagesize 10, while work_list_status and ord pass through
            // unchanged.
            params.put("page", String.valueOf(page));
            params.put("pagesize", "10");
            WkApplication.asyncPost("m.php?do=task_info",params,successCode,errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //账户流水详情信息
    public static void financeDetail(String id, int successCode, int errorCode) {
        // id is sent as fina_id with view detail; financeList supplies the entries these ids come
        // from.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","detail");
            params.put("fina_id",id);
            WkApplication.asyncPost("m.php?do=finance",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //更新余额
    public static void updateCash( int successCode, int errorCode) {
        // Sends only view update_cash to the user action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","update_cash");
            WkApplication.asyncPost("m.php?do=user",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //分享任务
    public static void taskShare(String id, int successCode, int errorCode) {
        // Sends view task_share with task_id to public_ajax.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","task_share");
            params.put("task_id",id);
            WkApplication.asyncPost("m.php?do=public_ajax",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    //修改安全密码
    public static void updateSecurityCode(HashMap<String,String> sparams,int successCode, int errorCode) {
        // Reads now_scode and new_scode from the caller's map and sends them as old_sepwd and
        // new_sepwd to the forget action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","update_securitycode");
            params.put("old_sepwd",sparams.get("now_scode"));
            params.put("new_sepwd",sparams.get("new_scode"));
            WkApplication.asyncPost("m.php?do=forget",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安全密码验证码发送
    public static void securityCodeSend(String phone, int successCode, int errorCode) {
        // The phone number goes under phone, not mobile as the sendcode requests use.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","securitycode");
            params.put("phone",phone);
            WkApplication.asyncPost("m.php?do=forget",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //校验手机验证码
    public static void checkPhoneCode(HashMap<String,String> sparams, int successCode, int errorCode) {
        // phone and phone_code come from the caller's map, as null when absent.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","check_txt_code");
            params.put("phone",sparams.get("phone"));
            params.put("phone_code",sparams.get("phone_code"));
            WkApplication.asyncPost("m.php?do=forget",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //设置安全密码
    public static void setSecurityCode(HashMap<String,String> sparams, int successCode, int errorCode) {
        // phone_code and password come from the caller's map. No phone is sent here, unlike
        // checkPhoneCode.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","set_securitycode");
            params.put("phone_code",sparams.get("phone_code"));
            params.put("password",sparams.get("password"));
            WkApplication.asyncPost("m.php?do=forget",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论列表
     * @param isWork 任务或作品的评论列表
     * @param taskId 任务id
     * @param workId 作品id
     * @param page 页码
     */
    public static void commentList(int isWork, String taskId, String workId, int page, HttpResult.HttpResultLoadState loadState,int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // isWork 0 selects the task comment view and leaves out work_id. Any other value, not
            // only 1, selects the work view and sends workId.
            if(isWork == 0){
                params.put("view", "comment_task_list");

            }
            else{
                params.put("view","comment_work_list");
                params.put("work_id",workId);
            }
            // task_id, page unchanged, pagesize 10 and type 1 go out in both cases.
            params.put("page", String.valueOf(page));
            params.put("pagesize", "10");
            params.put("task_id", taskId);
            params.put("type","1");
            WkApplication.asyncPost("m.php?do=public_ajax",params,successCode,errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //发布评论
    public static void postComment(String taskId, String workId, String mparams, String pid, String username,int isWork,
                                           int successCode, int errorCode) {
        // mparams is the comment text and is sent as content, while pid and p_username go along
        // unchanged.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","comment");
            params.put("op","comment");
            params.put("task_id", taskId);
            params.put("content", mparams);
            params.put("pid", pid);
            params.put("p_username", username);
            // isWork 0 marks the comment as being on the task. Every other value marks it as on a
            // work and adds work_id.
            if(isWork == 0) {
                params.put("obj_type", "task");
            }
            else{
                params.put("obj_type", "work");
                params.put("work_id",workId);
            }
            WkApplication.asyncPost("m.php?do=task_info",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除评论
    public static void deleteComment(String taskId, String commId, String workId,int isWork, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","comment_del");
            params.put("task_id", taskId);
            params.put("comm_id", commId);
            // The same rule as postComment: 0 deletes a task comment, and any other value deletes
            // a work comment, with work_id.
            if(isWork == 0){
                params.put("comm_type","task");
            }
            else{
                params.put("work_id",workId);
                params.put("comm_type","work");
            }
            WkApplication.asyncPost("m.php?do=public_ajax",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改绑定手机
    public static void rePhoneVerify(HashMap<String,String> sparams, int successCode, int errorCode) {
        // password and phone come from the caller's map with view rephone. rePhoneCode sends the
        // same view with type 2 and no password.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","rephone");
            params.put("password",sparams.get("password"));
            params.put("phone",sparams.get("phone"));
            WkApplication.asyncPost("m.php?do=phone",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改绑定手机 第二次
    public static void rePhoneCode(String phone, int successCode, int errorCode) {
        // type "2" together with view rephone is what distinguishes this request from
        // rePhoneVerify.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","rephone");
            params.put("phone",phone);
            params.put("type","2");
            WkApplication.asyncPost("m.php?do=phone",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void oauthLogin(String type,String token,int successCode,int errorCode){
        try{
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("type",token);
            params.put("json_info",type);
            WkApplication.asyncPost("m.php?do=oauth",params,successCode,errorCode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * type 0 asks for the code for the old number. Any other value gives code_type new, so 1 and 5
     * behave the same.
     */
    public static void reauthCode(String phone, int type, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","reauth_code");
            params.put("phone",phone);
            if(type == 0){
                params.put("code_type","old");
            }
            else{
                params.put("code_type","new");
            }
            WkApplication.asyncPost("m.php?do=phone",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the number with its code under phone_code, the key checkPhoneCode also uses.
     */
    public static void verifyReauthCode(String phone, String code, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","verify_reauth_code");
            params.put("phone",phone);
            params.put("phone_code",code);
            WkApplication.asyncPost("m.php?do=phone",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the old and new numbers with their codes, the two kinds that reauthCode requests with
     * code_type old and new.
     */
    public static void verifyChangePhone(String phone, String ocode, String nphone, String ncode, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","verify_change");
            params.put("old_phone",phone);
            params.put("old_code",ocode);
            params.put("new_phone",nphone);
            params.put("new_code",ncode);
            WkApplication.asyncPost("m.php?do=phone",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies password, phone and phone_code from the caller's map with view verify.
     */
    public static void verifyPhone(HashMap<String,String> sparams, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","verify");
            params.put("password",sparams.get("password"));
            params.put("phone",sparams.get("phone"));
            params.put("phone_code",sparams.get("phone_code"));
            WkApplication.asyncPost("m.php?do=phone",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //为我推荐
    public static void taskRecommend(String indus_id,int page, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // page is sent as given with pagesize 10, like taskList, and indus_id is copied as
            // given.
            params.put("page", String.valueOf(page));
            params.put("pagesize", "10");
            params.put("view", "task_recommend");
            params.put("indus_id", indus_id);
            WkApplication.asyncPost("m.php?do=task_list", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //提交银行卡信息
    public static void submitBank(HashMap<String,String> sparams, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","submit");
            params.put("card_num",sparams.get("card_num"));
            params.put("bank_name_sort",sparams.get("bank_name_sort"));
            params.put("bank_name",sparams.get("bank_name"));
            params.put("area_pname",sparams.get("area_pname"));
            params.put("area_cname",sparams.get("area_cname"));
            params.put("area_aname",sparams.get("area_aname"));
            // The bank fields are always copied, as null when absent, while resubmit is added only
            // when the caller set it.
            if(sparams.containsKey("resubmit")){
                params.put("resubmit",sparams.get("resubmit"));
            }
            params.put("bank_sub_name",sparams.get("bank_sub_name"));
            params.put("realname",sparams.get("realname"));
            WkApplication.asyncPost("m.php?do=bank",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //银行卡信息
    public static void authBankInfo( int successCode, int errorCode) {
        // Sends view authbankinfo to the bank action, where submitBank and deleteBankCard also
        // post.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","authbankinfo");
            WkApplication.asyncPost("m.php?do=bank",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type is fixed to android_e. The empty catch discards any exception without printing it.
     */
    public static void helperIndex(int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","index");
            params.put("type","android_e");
            WkApplication.asyncPost("m.php?do=helper", params, successCode, errorCode);
        } catch (Exception e) {

        }
    }

    /**
     * bank_a_id and user_get_cash come from the caller's map, posted with view confirm_pay to the
     * bank action.
     */
    public static void confirmPay(HashMap<String,String> sparams, int successCode, int errorCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("view","confirm_pay");
            params.put("bank_a_id",sparams.get("bank_a_id"));
            params.put("user_get_cash",sparams.get("user_get_cash"));
            WkApplication.asyncPost("m.php?do=bank", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the platform as android together with the app's package name read from mContext.
     * getPackageName is called inside the try, so a null context is caught and nothing is sent.
     */
    public static void checkVersion(Context mContext, int successCode, int errorCode) {
        HashMap<String,String> params = new HashMap<String,String>();
        try {
            params.put("type","android");
            params.put("packagename",mContext.getPackageName());
            WkApplication.asyncPost("m.php?do=check_version", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //作品内页
    public static void workDetail(String taskId, String workId, int successCode, int errorCode) {
        // Sends view work with both task_id and work_id to task_info.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","work");
            params.put("task_id",taskId);
            params.put("work_id",workId);
            WkApplication.asyncPost("m.php?do=task_info", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //我来做
    public static void workHandInfo(String taskId, int successCode, int errorCode) {
        // Sends view work_hand_info with task_id. executeWork and workHandUpload later submit to
        // the same action with op work_hand.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","work_hand_info");
            params.put("task_id",taskId);
            WkApplication.asyncPost("m.php?do=task_info",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //我来做提交
    public static void executeWork(HashMap<String,String> sparam, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileparams = new HashMap<String, String>();
            params.put("view", "execute");
            params.put("op", "work_hand");
            params.put("task_id", sparam.get("task_id"));
            // work_id and file_id are sent only when present. The six fields after them are always
            // copied, as null when absent.
            if(sparam.containsKey("work_id")){
                params.put("work_id", sparam.get("work_id"));
            }
            if (sparam.containsKey("file_id")) {
                params.put("file_id", sparam.get("file_id"));
            }
            params.put("work_desc", sparam.get("work_desc"));
            params.put("hide_work", sparam.get("hide_work"));
            params.put("area", sparam.get("area"));
            params.put("area_id", sparam.get("area_id"));
            params.put("quote", sparam.get("quote"));
            params.put("cycle", sparam.get("cycle"));
            // A voice entry switches to the upload call, with that path as the only file. Without
            // it, the same params go as a plain post.
            if(sparam.containsKey("voice")){
                fileparams.put("voice", sparam.get("voice"));
                WkApplication.asyncUploadPost("m.php?do=task_info", params,fileparams, successCode, errorCode);
            }
            else{
                WkApplication.asyncPost("m.php?do=task_info", params, successCode, errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //我来做提交
    public static void workHandUpload(HashMap<String,String> sparam, int successCode, int count, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileparams = new HashMap<String, String>();
            params.put("view","execute");
            params.put("op","work_hand");
            params.put("task_id",sparam.get("task_id"));
            params.put("work_desc",sparam.get("work_desc"));
            params.put("hide_work",sparam.get("hide_work"));
            // The caller's cunnar key is renamed to work_cunnar and added only when present.
            if(sparam.containsKey("cunnar")){
                params.put("work_cunnar",sparam.get("cunnar"));
            }
            // count 0 posts the text fields only. A negative count also skips the loop but takes
            // the upload branch with an empty file map.
            if(count == 0){
                WkApplication.asyncPost("m.php?do=task_info", params, successCode, errorCode);
            }
            else{
                for(int i = 0;i < count;i++){
                    fileparams.put("images"+i,sparam.get("images" + i).replace("file://",""));
                }
                WkApplication.asyncUploadPost("m.php?do=task_info", params,fileparams, successCode, errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //工作隐藏权限列表
    public static void workHidePrivilege(String taskId, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Sends view work_hide_privilege with task_id to task_info.
            params.put("view","work_hide_privilege");
            params.put("task_id",taskId);
            WkApplication.asyncPost("m.php?do=task_info", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //反馈提交
    public static void submitReview(HashMap<String,String> sparam, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("content",sparam.get("content"));
            // phone is optional, while phone_type and app_ver are always copied. source is fixed
            // to android.
            if(sparam.containsKey("phone")){
                params.put("phone",sparam.get("phone"));
            }
            params.put("phone_type",sparam.get("phone_type"));
            params.put("app_ver",sparam.get("app_ver"));
            params.put("source","android");
            WkApplication.asyncPost("m.php?do=review", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //退出登录
    public static void logout(Context context,String accessToken, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("access_token",accessToken);
            // There is no permission request here, unlike login, so getDeviceId may throw if
            // READ_PHONE_STATE is not granted. The inner catch then sends an empty device_token
            // and the logout still goes out. Since there is no cast, any Context works.
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                params.put("device_token", tm.getDeviceId());
            } catch (Exception e) {
                params.put("device_token", "");
            }
            WkApplication.asyncPost("m.php?do=logout", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //金额检测并支付
    public static void scanPay(String cash, int successCode, int errorCode){
        // Uses view pay with pay_mode scanpay and the amount as charge_cash. unionPay below
        // differs only in pay_mode and action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","pay");
            params.put("pay_mode","scanpay");
            params.put("charge_cash",cash);
            WkApplication.asyncPost("m.php?do=scanpay", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //充值
    public static void unionPay(String cash, int successCode, int errorCode) {
        // Uses the same view and amount key as scanPay, with pay_mode unionpay, posted to the
        // unionpay action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","pay");
            params.put("pay_mode","unionpay");
            params.put("charge_cash",cash);
            WkApplication.asyncPost("m.php?do=unionpay", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //作品详细信息
    public static void caseInfo(String caseId, int successCode, int errorCode) {
        // Sends view case_info with case_id to the case action that caseList and editCase also
        // use.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","case_info");
            params.put("case_id",caseId);
            WkApplication.asyncPost("m.php?do=case", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //作品评分
    public static void markWork(HashMap<String, String> sparams, int successCode, int errorCode) {
        // mark_status, content, task_id, aid and aid_star are copied as given, as null when
        // absent, together with view execute and op mark.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","execute");
            params.put("op","mark");
            params.put("mark_status",sparams.get("mark_status"));
            params.put("content",sparams.get("content"));
            params.put("task_id",sparams.get("task_id"));
            params.put("aid",sparams.get("aid"));
            params.put("aid_star",sparams.get("aid_star"));
            WkApplication.asyncPost("m.php?do=task_info", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //编辑作品集
    public static void editCase(String cId, String cName,String cDes, String caseId,String fileid,ArrayList<String> images, int successCode, int errorCode) {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view", "edit");
            param.put("cate_id", cId);
            param.put("case_name", cName);
            param.put("case_desc", cDes);
            param.put("case_id", caseId);
            // fileid goes out as file_id_str beside any new images.
            param.put("file_id_str",fileid);
            HashMap<String, String> fileparam = new HashMap<String, String>();
            int count = images.size();
            // Images are keyed by position "0", "1" and so on. An empty list still uses the upload
            // call with an empty file map.
            for (int i = 0; i < count; i++) {
                fileparam.put(i + "", images.get(i));
            }
            WkApplication.asyncUploadPost("m.php?do=case", param, fileparam, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //收藏列表
    public static void favoriteList(int page, String catId, HttpResult.HttpResultLoadState loadState,int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","favorite");
            // page is sent as the offset page*10 and catId as show_type, so page 1 sends "10".
            params.put("page", String.valueOf(page*10));
            params.put("pagesize", "10");
            params.put("show_type", catId);
            WkApplication.asyncPost("m.php?do=my", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //我的标签
    public static void myTag(int successCode, int errorCode) {
        // Sends only view mytag. uploadTag and tagList use the same tag action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","mytag");
            WkApplication.asyncPost("m.php?do=tag", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //上传标签
    public static void uploadTag(String tag, int successCode, int errorCode) {
        // The tag text travels under str with view uptag.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","uptag");
            params.put("str",tag);
            WkApplication.asyncPost("m.php?do=tag", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //标签列表
    public static void tagList( int successCode, int errorCode) {
        // Sends only view taglist to the tag action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","taglist");
            WkApplication.asyncPost("m.php?do=tag", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //发送验证码
    public static void loginMobileCode(String phone, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("auth_type","login_mobile");
            params.put("mobile",phone);
            // login 1 is added only here among the sendcode requests. auth_type login_mobile
            // matches the action loginMobile sends.
            params.put("login","1");
            WkApplication.asyncPost("m.php?do=sendcode", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //快捷登录
    public static void loginMobile(final Context context, HashMap<String,String> sparams, int successCode, int errorCode) {
        // As in login, context must be an Activity for the cast, and the post waits for the
        // READ_PHONE_STATE result.
        new PermissionRequester((Activity)context)
                .request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .subscribe(new DefaultCallback<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            HashMap<String, String> params = new HashMap<String, String>();
                            try {
                                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                                try {
                                    params.put("device_token", tm.getDeviceId());
                                } catch (Exception e) {
                                    params.put("device_token","");
                                }
                                // Same location rule as in login: empty only when both coordinates
                                // are empty, otherwise "longitude,latitude".
                                if(OtherManager.getInstance(context).getLongitude().equals("") && OtherManager.getInstance(context).getLatitude().equals("")){
                                    params.put("location","");
                                }
                                else {
                                    params.put("location", OtherManager.getInstance(context).getLongitude() + "," + OtherManager.getInstance(context).getLatitude());
                                }
                                // The caller's phone key is sent as mobile. action login_mobile
                                // separates this request from the account login posted to the same
                                // login action.
                                params.put("action","login_mobile");
                                params.put("mobile",sparams.get("phone"));
                                params.put("phone_code",sparams.get("phone_code"));
                                WkApplication.asyncPost("m.php?do=login",params,successCode,errorCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            WKToast.show(context,context.getString(R.string.permission_err,"手机状态"));
                        }
                    }
                });

    }
    //标识完成
    public static void workComplete(String id, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","execute");
            // Marks the task done through op work_complate with view execute and task_id.
            params.put("op","work_complate");
            params.put("task_id",id);
            WkApplication.asyncPost("m.php?do=task_info", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //我的接单列表
    public static void bidList(int page, String status, String typeStr, HttpResult.HttpResultLoadState loadState,int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","bid");
            // page becomes the offset page*10, and the size goes under page_size rather than
            // pagesize. status is sent as model_id and typeStr as task_status.
            params.put("page", String.valueOf(page*10));
            params.put("page_size", "10");
            params.put("model_id", status);
            params.put("task_status", typeStr);
            WkApplication.asyncPost("m.php?do=my", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //我来做投稿任务
    public static void bidOne(String task_id, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","bid");
            params.put("task_id",task_id);
            // Uses the same bid view as bidList, but with task_id and is_one 1 in place of the
            // paging fields, and with no loadState.
            params.put("is_one", "1");
            WkApplication.asyncPost("m.php?do=my", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //接受任务
    public static void acceptTask(String id, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Sends op accept_task with view execute. refuseTask below differs only in op.
            params.put("op","accept_task");
            params.put("view","execute");
            params.put("task_id",id);
            WkApplication.asyncPost("m.php?do=task_info", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //拒绝任务
    public static void refuseTask(String task_id, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Sends op refuse_task with view execute and task_id to task_info.
            params.put("op", "refuse_task");
            params.put("view", "execute");
            params.put("task_id", task_id);
            WkApplication.asyncPost("m.php?do=task_info", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //广告列表
    public static void adList(int successCode, int errorCode) {
        // view android is the only field sent to the ad action. witkeyAd reaches the same action
        // with view witkey.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","android");
            WkApplication.asyncPost("m.php?do=ad", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //广告页
    public static void witkeyAd(final Context context, int successCode, int errorCode) {
        // Posts only after READ_PHONE_STATE is granted, sending view witkey with the device id.
        // context must be an Activity, or the cast throws outside any try.
        new PermissionRequester((Activity)context)
                .request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .subscribe(new DefaultCallback<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            HashMap<String, String> params = new HashMap<String, String>();
                            try {
                                params.put("view","witkey");
                                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                                try {
                                    params.put("device_token", tm.getDeviceId());
                                } catch (Exception e) {
                                    params.put("device_token","");
                                }
                                WkApplication.asyncPost("m.php?do=ad",params,successCode,errorCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            WKToast.show(context,context.getString(R.string.permission_err,"手机状态"));
                        }
                    }
                });

    }
    //检测
    public static String checkDevice(final Context context, int successCode, int errorCode) {
        // The same permission flow as login. The post and the write to deviceId happen only inside
        // onNext.
        new PermissionRequester((Activity)context)
                .request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .subscribe(new DefaultCallback<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            try {
                                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("view", "check_device");
                                try {
                                    // getDeviceId is called twice, once for the field and once for
                                    // the map. If either call throws, the catch sets both the
                                    // field and device_token to the empty string.
                                    deviceId = tm.getDeviceId();
                                    params.put("device_token", tm.getDeviceId());
                                }
                                catch (Exception e){
                                    params.put("device_token", "");
                                    deviceId = "";
                                }
                                WkApplication.asyncPost("m.php?do=public",params,successCode,errorCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            WKToast.show(context,context.getString(R.string.permission_err,"手机状态"));
                        }
                    }
                });
        // Returns deviceId as it stands when this line is reached. The field is set only in
        // onNext, so the value depends on whether that callback has run by then.
        return deviceId;
    }
    //消息列表
    public static void messageList(int type, int page,HttpResult.HttpResultLoadState loadState,int successCode,int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // type 1 asks for system messages, 2 for the chat person list and 0 for task messages.
            // Any other value adds no view, and the request still goes out with only the paging
            // fields. page is sent as the offset page*10.
            switch (type){
                case 1://系统
                    params.put("view","msg_list");
                    params.put("msg_type","system");
                    break;
                case 2://聊天
                    params.put("view","person_list");
                    break;
                case 0://工作
                    params.put("view","msg_list");
                    params.put("msg_type","task");
                    break;
            }
            params.put("page", String.valueOf(page*10));
            params.put("pagesize","10");
            WkApplication.asyncPost("m.php?do=msg",params,successCode,errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除信息
     */
    public static void deleteMessages(List<String> ids, int type, int successCode, int errorCode) {
        try {
            // Joins the ids with commas and no trailing comma, so ["5", "9"] gives "5,9". An empty
            // list leaves the empty string.
            String s = "";
            if(ids.size() > 0) {
                for(int i = 0;i < ids.size();i++){
                    if(i == 0 ){
                        s = ids.get(0);
                    }
                    else{
                        s += "," + ids.get(i);
                    }
                }

            }
            String ss = s;
            HashMap<String, String> params = new HashMap<String, String>();
            // type 0 deletes system messages by msg_id and type 1 deletes conversations by he_uid,
            // using the same joined string. Any other type still posts to msg with an empty map.
            switch (type){
                case 0:
                    params.put("view", "del_system");
                    params.put("msg_id",ss);
                    break;
                case 1:
                    params.put("view", "del_talk");
                    params.put("he_uid",ss);
                    break;
            }
            WkApplication.asyncPost("m.php?do=msg",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //工作隐藏权限列表
    public static void workHideItem(int successCode, int errorCode) {
        // Sends view item_workhide to the service action. buyWorkHide then purchases through the
        // payment actions.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","item_workhide");
            WkApplication.asyncPost("m.php?do=service",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //购买工作隐藏权限
    public static void buyWorkHide(int cunnar, String standard, String type, String num,
                                           String allCash, String paypass, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","buy_work_hide");
            params.put("num",num);
            params.put("item_standard",standard);
            params.put("item_cash",allCash);
            params.put("pay_type",type);
            params.put("sec_code",paypass);
            // A positive cunnar adds one cunnar item priced at its value, so 5 gives cunnar_num
            // "1", cunnar_cash "5" and cunnar_standard "times". Zero or a negative value sends
            // "0", "0" and "1".
            if(cunnar > 0) {
                params.put("cunnar_num", "1");
                params.put("cunnar_cash", String.valueOf(cunnar));
                params.put("cunnar_standard", "times");
            }else {
                params.put("cunnar_num", "0");
                params.put("cunnar_cash","0");
                params.put("cunnar_standard","1");
            }
            // type picks the path: "3" goes to unionpay and "2" to scanpay, and both replace the
            // view with buy_work_cunnar when cunnar is positive. "1" goes to pay and keeps
            // buy_work_hide even with cunnar. Any other string posts nothing, and a null type
            // throws at equals and is caught.
            if(type.equals("3")){
                if(cunnar > 0){
                    params.put("view","buy_work_cunnar");
                }
                WkApplication.asyncPost("m.php?do=unionpay",params,successCode,errorCode);
            }
            else if(type.equals("1")){
                WkApplication.asyncPost("m.php?do=pay",params,successCode,errorCode);
            }else if(type.equals("2")) {
                if(cunnar > 0){
                    params.put("view","buy_work_cunnar");
                }
                WkApplication.asyncPost("m.php?do=scanpay", params, successCode, errorCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询充值订单状态
    public static void chargeIdCheck(final String order, int successCode, int errorCode) {
        // order is sent as charge_id to the scanpay action, which scanPay and the scan purchase
        // methods also use.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","charge_id_check");
            params.put("charge_id",order);
            WkApplication.asyncPost("m.php?do=scanpay", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //绑定支付密码
    public static void secCodeUser(String paypass, int successCode, int errorCode) {
        // The payment password goes as sec_code with view sec_code to the user action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","sec_code");
            params.put("sec_code",paypass);
            WkApplication.asyncPost("m.php?do=user", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //作品明细
    public static void serviceDetail(String sId, int successCode, int errorCode) {
        // sId is sent as service_id with view detail. serviceShare and editServiceDetail use the
        // same key.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","detail");
            params.put("service_id",sId);
            WkApplication.asyncPost("m.php?do=service", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //分享作品
    public static void serviceShare(String sId, int successCode, int errorCode) {
        // Sends view service_share with service_id to the service action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","service_share");
            params.put("service_id",sId);
            WkApplication.asyncPost("m.php?do=service", params, successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //作品列表
    public static void serviceList(int page, int successCode, HttpResult.HttpResultLoadState loadState,int errorCode) {
        // loadState sits between successCode and errorCode in this signature, yet both codes reach
        // asyncPost in the usual order. page is sent as page*10.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","service");
            params.put("page", String.valueOf(page*10));
            params.put("pagesize", "10");
            WkApplication.asyncPost("m.php?do=my", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //客户作品列表
    public static void shopServiceList(String shopId,int page, int successCode, HttpResult.HttpResultLoadState loadState,int errorCode) {
        // Same argument order as serviceList. shop_id is added and the request goes to the shop
        // action instead of my.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","service");
            params.put("shop_id",shopId);
            params.put("page", String.valueOf(page * 10));
            params.put("pagesize", "10");
            WkApplication.asyncPost("m.php?do=shop", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //行业列表
    public static void indusList( int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // view is sent as an empty string, so the key is present but blank.
            params.put("view", "");
            WkApplication.asyncPost("m.php?do=get_indus", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //发布销售
    public static void publishSell(String gId, String indus_pid, String ind_id, String title, String content,
                                   String nprice, String type, String tel, String qq, ArrayList<String> file, int isEdit,
                                   String fileIds,String serviceId, String provinceId,String cityId,  int successCode, int errorCode) {
        try {
            // Every text field is copied as given. provinceId and cityId go under province and
            // city.
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> fileParams = new HashMap<String, String>();
            params.put("view","sell");
            params.put("g_id",gId);
            params.put("indus_pid",indus_pid);
            params.put("indus_id",ind_id);
            params.put("title",title);
            params.put("content",content);
            params.put("price",nprice);
            params.put("unite_price",type);
            params.put("phone",tel);
            params.put("qq",qq);
            params.put("province",provinceId);
            params.put("city",cityId);
            // isEdit 1 adds file_ids and service_id; any other value sends neither key.
            if(isEdit == 1){
                params.put("file_ids",fileIds);
                params.put("service_id",serviceId);
            }
            for(int i=0;i<file.size();i++){
                if(!file.get(i).contains("http:")){
                    fileParams.put("images"+i, file.get(i).replace("file://",""));
                }
            }
            // Always uses the upload call, even when every image was skipped and the file map is
            // empty.
            WkApplication.asyncUploadPost("m.php?do=service", params, fileParams, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //删除作品
    public static void deleteService(String serId, int successCode, int errorCode) {
        // Sends view del with service_id to the service action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "del");
            params.put("service_id", serId);
            WkApplication.asyncPost("m.php?do=service", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends view float to the tes action, which pointCheck also uses.
     */
    public static void requestFloatMenu(int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "float");
            WkApplication.asyncPost("m.php?do=tes", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //投稿或接单案例
    public static void bidCase(int successCode, int errorCode) {
        // Sends only view bid_case to the talent action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "bid_case");
            WkApplication.asyncPost("m.php?do=talent", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //作品编辑详情
    public static void editServiceDetail(String id, int successCode, int errorCode) {
        // Sends view edit_detail with service_id to the service action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "edit_detail");
            params.put("service_id",id);
            WkApplication.asyncPost("m.php?do=service", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //推送开关
    public static void pushFilter(String push, int type, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "push_filter");
            params.put("device_type","other");
            // type selects which switch push sets: 0 is_all_w, 1 is_sys_w, 2 is_task, 3
            // is_person_w, 4 is_active. Any other type sends only view and device_type, with no
            // switch key.
            switch (type){
                case 0:
                    params.put("is_all_w",push);
                    break;
                case 1:
                    params.put("is_sys_w",push);
                    break;
                case 2:
                    params.put("is_task",push);
                    break;
                case 3:
                    params.put("is_person_w",push);
                    break;
                case 4:
                    params.put("is_active",push);
                    break;
            }
            WkApplication.asyncPost("m.php?do=user", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //得到推送开关状态
    public static void pushFilterGet(int successCode, int errorCode) {
        // Uses the same device_type other as pushFilter.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "get_push_filter");
            params.put("device_type", "other");
            WkApplication.asyncPost("m.php?do=user", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //我的财务
    public static void myFinance( int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "my_finance");
            WkApplication.asyncPost("m.php?do=user", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //签到分享
    public static void creditShare( int successCode, int errorCode) {
        // creditShare and scratchShare differ only in their view value on public_ajax.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "credit_share");
            WkApplication.asyncPost("m.php?do=public_ajax", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //刮刮乐分享
    public static void scratchShare( int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "scratch_share");
            WkApplication.asyncPost("m.php?do=public_ajax", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //分享积分
    public static void shareCredit( int successCode, int errorCode) {
        // Sends view share alone. shareService adds type share_service to the same view on the
        // credit action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "share");
            WkApplication.asyncPost("m.php?do=credit", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //分享作品
    public static void shareService( int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "share");
            params.put("type", "share_service");
            WkApplication.asyncPost("m.php?do=credit", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //分享刮刮乐
    public static void shareScratch(String cmd, int successCode, int errorCode) {
        // cmd is passed unchanged with view share_scratch.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "share_scratch");
            params.put("cmd",cmd);
            WkApplication.asyncPost("m.php?do=credit", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //抽奖
    public static void lottery( int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "lottery");
            WkApplication.asyncPost("m.php?do=credit", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //签到
    public static void signCredit( int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "sign");
            WkApplication.asyncPost("m.php?do=credit", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //技能列表
    public static void skillCatalog( int successCode, int errorCode) {
        // Sends only view skill_list to the skill action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "skill_list");
            WkApplication.asyncPost("m.php?do=skill", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //添加技能
    public static void addSkill(String s1, String s2, int successCode, int errorCode) {
        // s1 goes under skill_select and s2 under skill.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "skill_add");
            params.put("skill_select",s1);
            params.put("skill",s2);
            WkApplication.asyncPost("m.php?do=skill", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //删除银行卡信息
    public static void deleteBankCard( int successCode, int errorCode) {
        // Sends only view bankcard_delete, with no card identifier, to the bank action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "bankcard_delete");
            WkApplication.asyncPost("m.php?do=bank", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //修改用户昵称
    public static void editNickname(String nickname, int successCode, int errorCode) {
        // nickname is copied as given with view nickname_edit.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "nickname_edit");
            params.put("nickname",nickname);
            WkApplication.asyncPost("m.php?do=user", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //积分首页
    public static void creditIndex( int successCode, int errorCode) {
        // Sends only view index to the credit action.
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view", "index");
            WkApplication.asyncPost("m.php?do=credit",param,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //用户信息修改
    public static void modifyAddress(HashMap<String, String> mparam, int successCode, int errorCode) {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            // Posts type 4 to modify with the five address fields copied from the caller, as null
            // when absent. updateShopLogo uses type 5 on the same action.
            param.put("type",String.valueOf(4));
            param.put("province",mparam.get("province"));
            param.put("city",mparam.get("city"));
            param.put("area",mparam.get("area"));
            param.put("address",mparam.get("address"));
            param.put("location",mparam.get("location"));
            WkApplication.asyncPost("m.php?do=modify",param,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //签到（注册）
    public static void creditRegister( int successCode, int errorCode) {
        // Sends only view reg to the credit action.
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view", "reg");
            WkApplication.asyncPost("m.php?do=credit", param, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //认证标识
    public static void authType(int type, int successCode, int errorCode) {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("view", "auth");
            // 1 asks about the mobile, 2 about the real name and 3 about all. Any other type sends
            // view auth with no type key.
            switch (type){
                case 1:
                    param.put("type", "auth_mobile");
                    break;
                case 2:
                    param.put("type", "auth_realname");
                    break;
                case 3:
                    param.put("type", "all");
                    break;
            }
            WkApplication.asyncPost("m.php?do=credit", param, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The window is sent as ls = 10*page and le = 10, so page 4 gives ls "40" and le "10". is_used
     * 1 is added only when isUsed is 1.
     */
    public static void creditList(int page,int isUsed, HttpResult.HttpResultLoadState loadState, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "credit_list");
            params.put("ls",String.valueOf(10*page));
            params.put("le","10");
            if(isUsed == 1){
                params.put("is_used","1");
            }
            WkApplication.asyncPost("m.php?do=credit", params, successCode, errorCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //积分检查
    public static void pointCheck( int successCode, int errorCode) {
        // Sends view point_check to the tes action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","point_check");
            WkApplication.asyncPost("m.php?do=tes",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //兑换积分
    public static void exchangeCredit(String type, int successCode, int errorCode) {
        // Sends view exchage with the caller's type to the credit action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","exchage");
            params.put("type",type);
            WkApplication.asyncPost("m.php?do=credit",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //银行卡实名认证
    public static void realBankAuth(String name,String num, String idcard, String idpic_front,
                                    String idpic_back, String reSubmit, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> params2 = new HashMap<String, String>();
            params.put("view", "realbank");
            params.put("realname", name);
            // Spaces are removed from the card number, so "1234 5678 9012" becomes "123456789012".
            params.put("bank_num",num.replace(" ",""));
            params.put("id_card", idcard);
            params.put("resubmit",reSubmit);
            // Both images must be non-empty for an upload. If either is empty, only the text
            // fields are posted and both images are dropped. A null num or idpic_front always
            // throws and is caught, so nothing is sent.
            if(!idpic_front.equals("") && !idpic_back.equals("")){
                params2.put("id_pic", idpic_front);
                params2.put("id_pic_back", idpic_back);
                WkApplication.asyncUploadPost("m.php?do=realauth", params,params2, successCode, errorCode);
            }else{
                WkApplication.asyncPost("m.php?do=realauth", params, successCode, errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //实名认证复审
    public static void reviewRealAuth(String frontImg, String backImg, int reSubmit, int successCode, int errorCode) {
        // Always uploads both images under id_pic and id_pic_back, with reSubmit as decimal text,
        // so 1 becomes "1".
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> params2 = new HashMap<String, String>();
            params.put("view", "review");
            params2.put("id_pic", frontImg);
            params2.put("id_pic_back", backImg);
            params.put("resubmit",reSubmit+"");
            WkApplication.asyncUploadPost("m.php?do=realauth", params,params2, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //客户银行卡信息
    public static void realBankInfo( int successCode, int errorCode) {
        // Sends view realbankinfo to realauth, the action realBankAuth submits to.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "realbankinfo");
            WkApplication.asyncPost("m.php?do=realauth", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //邮箱注册
    public static void registerEmail(String email, String username, String psd, int successCode, int errorCode) {
        // Sends email and password to the register action, the same action register uses with
        // mobile fields.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            params.put("password", psd);
            WkApplication.asyncPost("m.php?do=register", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //邮箱绑定
    public static void bindEmail(String email, String psd,String uid, int successCode, int errorCode) {
        // Sends email with uid to the register action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            params.put("uid",uid);
            WkApplication.asyncPost("m.php?do=register", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //工具
    public static void toolsIndex(int page ,HttpResult.HttpResultLoadState loadState, int successCode ) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "index");
            WkApplication.asyncPost("m.php?do=tools", params, page, successCode,loadState,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //购买工作隐藏权限有收益
    public static void buyWorkHideTools(int successCode, int errorCode) {
        // The three tools purchase views that follow each send only their view value.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","buy_work_hide");
            WkApplication.asyncPost("m.php?do=tools",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //购买收益权限
    public static void buyWorkCunnarTools(int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","buy_work_cunnar");
            WkApplication.asyncPost("m.php?do=tools",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //购买短信消息
    public static void buyMsgTools(int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view","buy_msg");
            WkApplication.asyncPost("m.php?do=tools",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //创建支付订单  工作隐藏权限
    public static void createPayItemOrder(int type,int standard,int num,String cash , int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "creat_payitem_order");
            // type 1, 2 and 3 pick workhide, work_cunnar and msg, and standard 1 to 4 picks times,
            // month, season and year. A value outside those ranges leaves its key out but still
            // posts. For example type 2, standard 3 and num 6 send work_cunnar, season and "6".
            if (type == 1) {
                params.put("payitem_type", "workhide");
            } else if (type == 2) {
                params.put("payitem_type", "work_cunnar");
            } else if (type == 3) {
                params.put("payitem_type", "msg");
            }
            params.put("num",num +"");
            if(standard == 1) {
                params.put("item_standard", "times");
            }else if(standard == 2){
                params.put("item_standard", "month");
            }else if(standard == 3){
                params.put("item_standard", "season");
            }else if(standard == 4){
                params.put("item_standard", "year");
            }
            params.put("item_cash", cash);
            WkApplication.asyncPost("m.php?do=tools",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //购买记录列表
    public static void payItemRecordList(int page, String type, int successCode, HttpResult.HttpResultLoadState loadState, int errorCode) {
        // loadState sits between successCode and errorCode in the signature. page is sent as the
        // offset page*10.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "payitem_record_list");
            params.put("type", type);
            params.put("page",String.valueOf(page*10));
            params.put("pagesize", "10");
            WkApplication.asyncPost("m.php?do=tools", params, successCode, errorCode, loadState, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //余额清算
    public static void clearPayItemOrder(String order, String cash, String paypass, int successCode, int errorCode) {
        // Settles an order from the balance, with the payment password under sec_code, at the pay
        // action. The scan and union variants below send no sec_code.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "payitem_order_clear");
            params.put("order_id", order);
            params.put("order_cash", cash);
            params.put("sec_code", paypass);
            WkApplication.asyncPost("m.php?do=pay",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //扫码清算
    public static void clearPayItemScan(String order, String cash, int successCode, int errorCode) {
        try {
            // The scan variant names the amount charge_cash, while the balance and union variants
            // name it order_cash.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "payitem_order_clear");
            params.put("order_id", order);
            params.put("charge_cash", cash);
            WkApplication.asyncPost("m.php?do=scanpay",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //在线清算
    public static void clearPayItemUnion(String order, String cash, int successCode, int errorCode) {
        // Same fields as clearPayItemOrder without sec_code, posted to the unionpay action.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "payitem_order_clear");
            params.put("order_id", order);
            params.put("order_cash", cash);
            WkApplication.asyncPost("m.php?do=unionpay",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends view store with shop_id to talent. unstoreShop below differs only in view.
     */
    public static void storeShop(String shopId, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "store");
            params.put("shop_id", shopId);
            WkApplication.asyncPost("m.php?do=talent", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends view unstore with shop_id to the talent action.
     */
    public static void unstoreShop(String shopId, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "unstore");
            params.put("shop_id", shopId);
            WkApplication.asyncPost("m.php?do=talent", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends view shop_share with shop_id to the shop action.
     */
    public static void shareShop(String shopId, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "shop_share");
            params.put("shop_id", shopId);
            WkApplication.asyncPost("m.php?do=shop", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends only view promote to the public action.
     */
    public static void promote(int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "promote");
            WkApplication.asyncPost("m.php?do=public", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The two codes come first in this signature, before shopName and intro, unlike most methods
     * here.
     */
    public static void editShop(int successCode, int errorCode,String shopName,String intro) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "edit");
            params.put("shop_name",shopName);
            params.put("shop_desc",intro);
            WkApplication.asyncPost("m.php?do=shop", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * token goes into the text map as access_token. type 5 and the logo file key match
     * updateShopLogo, which sends isShopLogo instead.
     */
    public static void uploadShopLogo(String token,String logo,int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> params2 = new HashMap<String, String>();
            params.put("access_token",token);
            params.put("type",String.valueOf(5));
            params2.put("logo",logo);
            WkApplication.asyncUploadPost("m.php?do=modify", params, params2, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends only view promote_share to public_ajax.
     */
    public static void promoteShare(int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "promote_share");
            WkApplication.asyncPost("m.php?do=public_ajax", params, successCode, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The image arguments go into a separate file map; the name and id fields go into the text
     * map.
     */
    public static void updateShopSpace(int successCode, int errorCode,int type,String name, String idCard
            , String leader, String leaderCard,String idPic,String leaderPic,String leaderPicBack) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "update");
            params.put("type",type + "");
            // type 2, or idPic equal to the literal "yincang", posts only view and type. This
            // check comes first, so type 3 with that idPic also takes this short path, and equals
            // on the literal tolerates a null idPic. type 3 otherwise uploads the name, id and
            // leader fields with three images. Any other type posts nothing.
            if(type == 2 || "yincang".equals(idPic)){
                WkApplication.asyncPost("m.php?do=shopspace",params,successCode,errorCode);
            }
            else if(type == 3){
                params.put("name",name);
                params.put("id_card",idCard);
                params.put("leader",leader);
                params.put("leader_card",leaderCard);
                HashMap<String,String> params2 = new HashMap<String, String>();
                params2.put("id_card_pic",idPic);
                params2.put("leader_pic",leaderPic);
                params2.put("leader_pic_back",leaderPicBack);
                WkApplication.asyncUploadPost("m.php?do=shopspace", params, params2, successCode, errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * layout is always sent as tab_order. head goes as the background file only when
     * TextUtil.isEmpty reports it non-empty; otherwise the call is a plain post.
     */
    public static void decorationUpdate(int successCode, int errorCode,String layout,String head) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "decoration");
            params.put("tab_order",layout);
            if(TextUtil.isEmpty(head)){
                WkApplication.asyncPost("m.php?do=shop",params,successCode,errorCode);
            }
            else{
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("background",head);
                WkApplication.asyncUploadPost("m.php?do=shop", params, params2, successCode, errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends only view integrity to the tools action.
     */
    public static void integrityIndex(int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "integrity");
            WkApplication.asyncPost("m.php?do=tools",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The balance variant carries sec_code to tools. buyIntegrityScan and buyIntegrityUnion send
     * the same three fields without it.
     */
    public static void buyIntegrityCash(String type, String level, String price,
                                        String paypass, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "buy_integrity");
            params.put("integ_type",type);
            params.put("level_id",level);
            params.put("pay_cash",price);
            params.put("sec_code",paypass);
            WkApplication.asyncPost("m.php?do=tools",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same fields as buyIntegrityCash minus sec_code, posted to the scanpay action.
     */
    public static void buyIntegrityScan(String type, String level, String price, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "buy_integrity");
            params.put("integ_type",type);
            params.put("level_id",level);
            params.put("pay_cash",price);
            WkApplication.asyncPost("m.php?do=scanpay",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same fields as buyIntegrityScan, posted to the unionpay action.
     */
    public static void buyIntegrityUnion(String type, String level, String price, int successCode, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("view", "buy_integrity");
            params.put("integ_type",type);
            params.put("level_id",level);
            params.put("pay_cash",price);
            WkApplication.asyncPost("m.php?do=unionpay",params,successCode,errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
