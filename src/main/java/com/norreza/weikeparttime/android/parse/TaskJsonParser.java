/*
 * Parses task-related responses: paid tool services and their prices, orders, task records,
 * favourite tasks and honesty levels. Every method first unwraps the response's "data" field. The
 * apply methods fill a ToolItem the caller passes in and return that same object, so an entry
 * built by parseServices can later be enriched. parseTaskList has side effects: it reads the
 * stored favourite reminders through SharedManager, matches them by task id and writes the pruned
 * list back.
 */
package com.norreza.weikeparttime.android.parse;

import android.content.Context;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.weikeparttime.android.device.JsonUtils;
import com.norreza.weikeparttime.android.model.FavoriteTask;
import com.norreza.weikeparttime.android.model.FavoriteTaskItem;
import com.norreza.weikeparttime.android.model.TaskRecord;
import com.norreza.weikeparttime.android.model.ToolItem;
import com.norreza.weikeparttime.android.model.HonestyLevel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskJsonParser {

    /**
     * The list holds up to four entries in type order 1 to 4, each with a fixed title and
     * description; a malformed input string gives an empty list.
     */
    public static ArrayList<ToolItem> parseServices(String jsonString) {
        ArrayList<ToolItem> services = new ArrayList<ToolItem>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject workHide = data.optJSONObject("work_hide");
            ToolItem hide = new ToolItem();
            hide.setType(1);
            // show_desc is the only value each entry takes from the response.
            hide.setShowDesc(JsonFormat.getJSONString(workHide, "show_desc"));
            hide.setTitle("稿件隐藏");
            hide.setDescription("稿件仅您和雇主可见，提升原创度和保密性");
            services.add(hide);

            JSONObject workCunnar = data.optJSONObject("work_cunnar");
            ToolItem cunnar = new ToolItem();
            cunnar.setType(2);
            cunnar.setShowDesc(JsonFormat.getJSONString(workCunnar, "show_desc"));
            cunnar.setTitle("云帆版权卫士");
            cunnar.setDescription("云帆版权卫士，为任务稿件的知识版权保驾护航。（具法律效力）");
            services.add(cunnar);

            JSONObject workMsgNotification = data.optJSONObject("work_msgNotification");
            ToolItem msgNotification = new ToolItem();
            msgNotification.setType(3);
            msgNotification.setShowDesc(JsonFormat.getJSONString(workMsgNotification, "show_desc"));
            msgNotification.setTitle("消息推送及通知");
            msgNotification.setDescription("当收到聊天消息时，即时向您推送通知，不错过雇主的联系！");
            services.add(msgNotification);

            JSONObject workIntegrity = data.optJSONObject("work_integrity");
            ToolItem integrity = new ToolItem();
            integrity.setType(4);
            integrity.setShowDesc(JsonFormat.getJSONString(workIntegrity, "show_desc"));
            integrity.setTitle("诚信卫士");
            integrity.setDescription("开通诚信卫士保证自己的服务质量，获得更多雇主青睐！");
            services.add(integrity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return services;
    }

    /**
     * Mutates and returns the given item. Prices arrive as strings and go through Double.valueOf,
     * whose NumberFormatException is not caught here, so a non-numeric price escapes to the caller
     * with show_desc and any earlier prices already set.
     */
    public static ToolItem applyServiceInfo(String jsonString, ToolItem toolItem) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.optJSONObject("data");
            toolItem.setShowDesc(JsonFormat.getJSONString(data, "show_desc"));
            JSONObject price = data.optJSONObject("price");
            toolItem.setTimesPrice(Double.valueOf(JsonFormat.getJSONString(price, "times_price")));
            toolItem.setMonthPrice(Double.valueOf(JsonFormat.getJSONString(price, "month_price")));
            toolItem.setYearPrice(Double.valueOf(JsonFormat.getJSONString(price, "year_price")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toolItem;
    }

    /**
     * Regular prices are set first because the VIP fallbacks below read them back through the
     * getters; with the VIP lines moved up, the fallback would copy whatever the item held before.
     * Example: month_price "30" with month_price_vip "0" gives monthPriceVip 30, while
     * month_price_vip "25" gives 25.
     */
    public static ToolItem applyVipPrices(String jsonString, ToolItem toolItem) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.optJSONObject("data");
            toolItem.setShowDesc(JsonFormat.getJSONString(data, "show_desc"));
            toolItem.setVip(JsonFormat.getJSONInt(data, "is_vip"));
            JSONObject price = data.optJSONObject("price");
            toolItem.setTimesPrice(Double.valueOf(JsonFormat.getJSONString(price, "times_price")));
            toolItem.setMonthPrice(Double.valueOf(JsonFormat.getJSONString(price, "month_price")));
            toolItem.setSeasonPrice(Double.valueOf(JsonFormat.getJSONString(price, "season_price")));
            toolItem.setYearPrice(Double.valueOf(JsonFormat.getJSONString(price, "year_price")));

            // a VIP price of 0 falls back to the regular price
            toolItem.setTimesPriceVip(Double.valueOf(JsonFormat.getJSONString(price, "times_price_vip")) == 0 ? toolItem.getTimesPrice() : Double.valueOf(JsonFormat.getJSONString(price, "times_price_vip")));
            toolItem.setMonthPriceVip(Double.valueOf(JsonFormat.getJSONString(price, "month_price_vip")) == 0 ? toolItem.getMonthPrice() : Double.valueOf(JsonFormat.getJSONString(price, "month_price_vip")));
            toolItem.setSeasonPriceVip(Double.valueOf(JsonFormat.getJSONString(price, "season_price_vip")) == 0 ? toolItem.getSeasonPrice() : Double.valueOf(JsonFormat.getJSONString(price, "season_price_vip")));
            toolItem.setYearPriceVip(Double.valueOf(JsonFormat.getJSONString(price, "year_price_vip")) == 0 ? toolItem.getYearPrice() : Double.valueOf(JsonFormat.getJSONString(price, "year_price_vip")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toolItem;
    }

    /**
     * Only the month and season prices and their descriptions are filled; other prices on the item
     * keep their earlier values.
     */
    public static ToolItem applyPriceDesc(String jsonString, ToolItem toolItem) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.optJSONObject("data");
            toolItem.setShowDesc(JsonFormat.getJSONString(data, "show_desc"));
            toolItem.setMonthDesc(JsonFormat.getJSONString(data, "month_desc"));
            toolItem.setSeasonDesc(JsonFormat.getJSONString(data, "season_desc"));
            JSONObject price = data.optJSONObject("price");
            toolItem.setMonthPrice(Double.valueOf(JsonFormat.getJSONString(price, "month_price")));
            toolItem.setSeasonPrice(Double.valueOf(JsonFormat.getJSONString(price, "season_price")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toolItem;
    }

    /**
     * Returns a new item even on a JSON error, then holding only the fields set before the
     * failure. order_cash and buy_num are numeric strings, and a non-numeric one throws out of the
     * method.
     */
    public static ToolItem parseOrder(String jsonString) {
        ToolItem order = new ToolItem();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.optJSONObject("data");
            order.setOrderCash(Double.valueOf(JsonFormat.getJSONString(data, "order_cash")));
            order.setUsername(JsonFormat.getJSONString(data, "username"));
            order.setOrderName(JsonFormat.getJSONString(data, "order_name"));
            order.setOrderId(JsonFormat.getJSONString(data, "order_id"));
            order.setBuyNum(Integer.parseInt(JsonFormat.getJSONString(data, "buy_num")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * A JSON error here returns null instead of a partial list, while a bad on_time or month_time
     * only zeroes that field for the one record. An empty "data" array gives an empty list.
     */
    public static ArrayList<TaskRecord> parseTasks(String jsonObject) {
        ArrayList<TaskRecord> taskList = new ArrayList<TaskRecord>();
        try {
            JSONObject data = new JSONObject(jsonObject);
            JSONArray tasks = data.getJSONArray("data");
            JSONObject task = null;
            TaskRecord record = null;
            for (int i = 0; i < tasks.length(); i++) {
                task = tasks.getJSONObject(i);
                record = new TaskRecord();
                record.setTaskTitle(JsonFormat.getJSONString(task, "task_title"));
                record.setObjId(JsonFormat.getJSONString(task, "obj_id"));
                // This inner catch takes any exception, such as a missing or non-numeric value, so
                // one record's bad time does not drop the list.
                try {
                    record.setOnTime(Long.valueOf(JsonFormat.getJSONString(task, "on_time")));
                } catch (Exception e) {
                    record.setOnTime(0);
                    e.printStackTrace();
                }
                try {
                    record.setMonthTime(Long.valueOf(JsonFormat.getJSONString(task, "month_time")));
                } catch (Exception e) {
                    record.setMonthTime(0);
                    e.printStackTrace();
                }
                taskList.add(record);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            taskList = null;
        }
        return taskList;
    }

    /**
     * Parses the task list and prunes the remembered favorites. A favorite whose task is inside
     * the deadline window gets canRemind 1, and reminderSet 1 when it is remembered; one outside it
     * is removed from storage.
     */
    public static ArrayList<FavoriteTaskItem> parseTaskList(Context context, String lMineJson) {
        ArrayList<FavoriteTaskItem> lmTaskList = null;
        List<FavoriteTask> favoriteTasks;
        try {
            String task_id = SharedManager.getInstance(context).get_favorite_remain_taskid_eventid_string();
            // The stored favourites are loaded before the response is parsed. A task whose
            // deadline is outside the window is removed from this in-memory list, and the list is
            // written back after the loop.
            favoriteTasks = JsonUtils.parseList(task_id, new TypeToken<ArrayList<FavoriteTask>>() {
            }.getType());
            lmTaskList = new ArrayList<FavoriteTaskItem>();
            JSONObject data = new JSONObject(lMineJson);
            JSONArray tasks = data.getJSONArray("data");
            int len = tasks.length();
            JSONObject task = null;
            FavoriteTaskItem item = null;
            FavoriteTask favoriteTask = null;

            for (int i = 0; i < len; i++) {
                item = new FavoriteTaskItem();
                task = tasks.getJSONObject(i);
                // The favorite matching below compares against the task id.
                item.setTaskId(task.getString("task_id"));
                item.setTaskTitle(task.getString("task_title"));
                item.setMoneyCover(task.getString("money_cover"));
                item.setWorkNum(task.getString("work_num"));
                item.setTimeDesc(task.getString("time_desc"));
                item.setTaskType(task.getInt("task_type"));
                item.setModelName(task.getString("model_name"));
                ArrayList<Integer> icons = new ArrayList<Integer>();
                // ico is required, and each icon entry contributes only its item_id.
                JSONArray ico = task.getJSONArray("ico");
                JSONObject proJson = null;
                for (int j = 0, length = ico.length(); j < length; j++) {
                    proJson = ico.getJSONObject(j);
                    icons.add(proJson.getInt("item_id"));
                }
                item.setIcons(icons);
                // sub_time is treated as seconds, since the check below multiplies it by 1000 to
                // compare with milliseconds. If it cannot be read, the fallback is the current
                // time in milliseconds. Multiplied by 1000 again, that lies far beyond 30 days, so
                // such a task gets no reminder and its favourite is dropped.
                try {
                    item.setSubTime(Long.valueOf(JsonFormat.getJSONString(task, "sub_time")));
                } catch (Exception e) {
                    item.setSubTime(System.currentTimeMillis());
                    e.printStackTrace();
                }
                item.setTaskStatus(task.getInt("task_status"));
                long now = System.currentTimeMillis();
                // the deadline lies between one hour and 30 days from now
                if (item.getSubTime() * 1000 - now > 3600 * 1000 && item.getSubTime() * 1000 - now < 30L * 24 * 3600 * 1000) {
                    item.setCanRemind(1);
                    // reminderSet is turned on only here; canRemind and reminderSet are not set
                    // for tasks outside the window.
                    if (favoriteTasks != null && favoriteTasks.size() > 0) {
                        for (FavoriteTask ft : favoriteTasks) {
                            if (ft.getTaskId().equals(item.getTaskId())) {
                                item.setReminderSet(1);
                                break;
                            }
                        }
                    }
                } else {
                    // outside that range the task no longer stays among the remembered favorites
                    if (favoriteTasks != null && favoriteTasks.size() > 0) {
                        // Reset for each task so that only a favourite matching this task's id is
                        // removed.
                        favoriteTask = null;
                        for (FavoriteTask ft : favoriteTasks) {
                            if (ft.getTaskId().equals(item.getTaskId())) {
                                favoriteTask = ft;
                                break;
                            }
                        }
                        if (favoriteTask != null) {
                            favoriteTasks.remove(favoriteTask);
                        }
                    }
                }
                lmTaskList.add(item);
            }
            // Favourites whose tasks are absent from this response are kept, since only tasks seen
            // in the loop remove entries. An emptied list is stored as "" rather than "[]". A
            // JSONException skips this write and leaves storage unchanged.
            if (favoriteTasks != null && favoriteTasks.size() > 0) {
                SharedManager.getInstance(context).set_favorite_remain_taskid_eventid_string(new Gson().toJson(favoriteTasks));
            } else {
                SharedManager.getInstance(context).set_favorite_remain_taskid_eventid_string("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            lmTaskList = null;
        }

        return lmTaskList;
    }

    /**
     * "carry_out" fills carryOutLevels, "original" fills originalLevels and "aftermarket" fills
     * aftermarketLevels.
     * All three arrays are required, and a JSON error returns null.
     */
    public static HonestyLevel parseLevels(String levels) {
        // Each array element becomes its own HonestyLevel appended to one of the root node's three
        // lists, and the root's own level fields are not set here. Prices go through
        // Double.valueOf, so a non-numeric price throws past the JSONException handler.
        HonestyLevel node = new HonestyLevel();
        try {
            JSONObject data1 = new JSONObject(levels);
            JSONObject data2 = data1.optJSONObject("data");
            // The arrays are read in the order carry_out, original, aftermarket; a missing array
            // throws before later ones are read.
            JSONArray carryOut = data2.getJSONArray("carry_out");
            for (int i = 0; i < carryOut.length(); i++) {
                JSONObject task = carryOut.getJSONObject(i);
                HonestyLevel levelItem = new HonestyLevel();
                levelItem.setLevelId(JsonFormat.getJSONString(task, "level_id"));
                levelItem.setIntegType(JsonFormat.getJSONString(task, "integ_type"));
                levelItem.setLevelName(JsonFormat.getJSONString(task, "level_name"));
                levelItem.setPrice(Double.valueOf(JsonFormat.getJSONString(task, "price")));
                levelItem.setIsOpen(JsonFormat.getJSONString(task, "is_open"));
                node.getFinishList().add(levelItem);
            }
            JSONArray original = data2.getJSONArray("original");
            for (int i = 0; i < original.length(); i++) {
                JSONObject task = original.getJSONObject(i);
                HonestyLevel levelItem = new HonestyLevel();
                levelItem.setLevelId(JsonFormat.getJSONString(task, "level_id"));
                levelItem.setIntegType(JsonFormat.getJSONString(task, "integ_type"));
                levelItem.setLevelName(JsonFormat.getJSONString(task, "level_name"));
                levelItem.setPrice(Double.valueOf(JsonFormat.getJSONString(task, "price")));
                levelItem.setIsOpen(JsonFormat.getJSONString(task, "is_open"));
                node.getOriginList().add(levelItem);
            }
            JSONArray aftermarket = data2.getJSONArray("aftermarket");
            for (int i = 0; i < aftermarket.length(); i++) {
                JSONObject task = aftermarket.getJSONObject(i);
                HonestyLevel levelItem = new HonestyLevel();
                levelItem.setLevelId(JsonFormat.getJSONString(task, "level_id"));
                levelItem.setIntegType(JsonFormat.getJSONString(task, "integ_type"));
                levelItem.setLevelName(JsonFormat.getJSONString(task, "level_name"));
                levelItem.setPrice(Double.valueOf(JsonFormat.getJSONString(task, "price")));
                levelItem.setIsOpen(JsonFormat.getJSONString(task, "is_open"));
                node.getAfterSaleList().add(levelItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            node = null;
        }
        return node;

    }
}
