/*
 * Converts task JSON responses into TaskItem and ServiceItem models. The list methods walk a
 * top-level "data" array, parseTask reads one "data" object, and each entry's "ico" array is
 * reduced to a list of integer item_id values. Task entries also get a TaskAction from the private
 * parseTaskAction, which reads action fields from the same entry object. A JSONException from any
 * entry makes the whole list or task null, while a failure inside parseTaskAction only leaves that
 * task's action null.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.weikeparttime.android.model.ServiceItem;
import com.norreza.weikeparttime.android.model.TaskAction;
import com.norreza.weikeparttime.android.model.TaskItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskParser {


    /**
     * Each array entry must carry all seven listed fields and an "ico" array. getString and getInt
     * throw JSONException for any missing key, and one bad entry discards the whole list.
     */
    public static ArrayList<TaskItem> parseTaskList(String content) {

        ArrayList<TaskItem> taskArray = null;

        try {
            taskArray = new ArrayList<TaskItem>();
            JSONObject obj = new JSONObject(content);
            JSONArray array = obj.getJSONArray("data");

            int length = array.length();
            JSONObject item;
            TaskItem task;
            JSONArray icons;
            ArrayList<Integer> iconList;
            for (int i = 0; i < length; i++) {
                task = new TaskItem();
                item = array.getJSONObject(i);
                task.setTaskId(item.getString("task_id"));
                task.setTaskTitle(item.getString("task_title"));
                task.setMoneyCover(item.getString("money_cover"));
                task.setWorkNum(item.getString("work_num"));
                task.setTimeDesc(item.getString("time_desc"));
                task.setTaskType(item.getInt("task_type"));
                task.setModelName(item.getString("model_name"));

                // Each "ico" element must be an object with an int-readable item_id. For example,
                // an ico of two objects with item_id 3 and 7 yields the icon list [3, 7], kept in
                // array order.
                icons = item.getJSONArray("ico");
                iconList = new ArrayList<Integer>();

                int iLen = icons.length();

                for (int j = 0; j < iLen; j++) {
                    JSONObject ico = icons.getJSONObject(j);
                    iconList.add(ico.getInt("item_id"));
                }

                task.setIcons(iconList);
                // parseTaskAction swallows its own errors, so an entry lacking action fields still
                // joins the list, just with a null action.
                TaskAction action = parseTaskAction(item);
                task.setTaskAction(action);
                taskArray.add(task);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            taskArray = null;
        }


        return taskArray;
    }

    /**
     * Works like parseTaskList but also requires "work_id" and reads g_id, indus_id and indus_pid
     * through JsonFormat.getJSONString, whose handling of absent keys decides whether those three
     * may be missing.
     */
    public static ArrayList<TaskItem> parseTaskListWithWork(String content) {
        ArrayList<TaskItem> taskArray = null;
        TaskItem task;
        JSONObject obj, item;
        try {
            taskArray = new ArrayList<TaskItem>();
            obj = new JSONObject(content);
            JSONArray array = obj.getJSONArray("data");

            int length = array.length();

            JSONArray icons;
            ArrayList<Integer> iconList;
            for (int i = 0; i < length; i++) {
                task = new TaskItem();
                item = array.getJSONObject(i);
                task.setTaskId(item.getString("task_id"));
                task.setTaskTitle(item.getString("task_title"));
                task.setMoneyCover(item.getString("money_cover"));
                task.setWorkNum(item.getString("work_num"));
                task.setTimeDesc(item.getString("time_desc"));
                task.setTaskType(item.getInt("task_type"));
                task.setWorkId(item.getString("work_id"));
                task.setModelName(item.getString("model_name"));

                task.setGId(JsonFormat.getJSONString(item, "g_id"));
                task.setIndusId(JsonFormat.getJSONString(item, "indus_id"));
                task.setIndusPid(JsonFormat.getJSONString(item, "indus_pid"));

                icons = item.getJSONArray("ico");
                iconList = new ArrayList<Integer>();

                int iLen = icons.length();

                for (int j = 0; j < iLen; j++) {
                    JSONObject ico = icons.getJSONObject(j);
                    iconList.add(ico.getInt("item_id"));
                }

                task.setIcons(iconList);
                TaskAction action = parseTaskAction(item);
                task.setTaskAction(action);
                taskArray.add(task);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            taskArray = null;
        }


        return taskArray;
    }


    /**
     * Reads the action fields from the task entry object itself, not from a nested object. Its
     * catch takes every Exception and returns null, so an absent key or wrong type yields null
     * rather than a partly filled action.
     */
    private static TaskAction parseTaskAction(JSONObject item) {
        TaskAction action = null;
        try {
            action = new TaskAction();
            action.setModelId(item.getInt("model_id"));
            action.setWorkStatus(item.getInt("work_status"));

            action.setTaskActionValue(item.getInt("task_action_value"));
            action.setTaskActionName(item.getString("task_action_name"));

            action.setTaskActionValueTwo(item.getInt("task_action_value_two"));
            action.setTaskActionNameTwo(item.getString("task_action_name_two"));

            action.setUid(item.getString("uid"));

            action.setTaskStatus(item.getInt("task_status"));
        } catch (Exception e) {
            action = null;
        }

        return action;
    }

    /**
     * Reads a single task from the "data" object. Unlike the list methods it requires work_id but
     * does not read model_name.
     */
    public static TaskItem parseTask(String content) {
        TaskItem task;
        JSONObject obj;
        JSONObject item;
        try {
            task = new TaskItem();
            obj = new JSONObject(content);
            item = obj.getJSONObject("data");

            task.setTaskId(item.getString("task_id"));
            task.setTaskTitle(item.getString("task_title"));
            task.setMoneyCover(item.getString("money_cover"));
            task.setWorkNum(item.getString("work_num"));
            task.setTimeDesc(item.getString("time_desc"));
            task.setTaskType(item.getInt("task_type"));
            task.setWorkId(item.getString("work_id"));

            JSONArray icons = item.getJSONArray("ico");
            ArrayList<Integer> iconList = new ArrayList<Integer>();
            int iLen = icons.length();

            for (int j = 0; j < iLen; j++) {
                JSONObject ico = icons.getJSONObject(j);
                iconList.add(ico.getInt("item_id"));
            }

            task.setIcons(iconList);
            TaskAction action = parseTaskAction(item);

            task.setTaskAction(action);
            // Because of this return inside try, the final return is reached only after the catch
            // has set task to null.
            return task;

        } catch (JSONException e) {
            task = null;
            e.printStackTrace();
        }

        return task;
    }

    /**
     * Parses nearby tasks into ServiceItem objects with location and description. These entries
     * get no TaskAction.
     */
    public static ArrayList<ServiceItem> parseNearbyTasks(String content) {
        ArrayList<ServiceItem> taskArray = null;
        JSONObject obj;
        JSONArray array;
        try {
            taskArray = new ArrayList<ServiceItem>();
            obj = new JSONObject(content);
            array = obj.getJSONArray("data");

            int length = array.length();
            JSONObject item;
            ServiceItem task;
            JSONArray icons;
            ArrayList<Integer> iconList;
            for (int i = 0; i < length; i++) {
                task = new ServiceItem();
                item = array.getJSONObject(i);
                task.setTaskId(item.getString("task_id"));
                task.setTaskTitle(item.getString("task_title"));
                task.setMoneyCover(item.getString("money_cover"));
                task.setWorkNum(item.getString("work_num"));
                // "distance" is kept as the server's string.
                task.setDistance(item.getString("distance"));
                // lat and lng are read as strings and parsed with Double.valueOf, so "31.23"
                // becomes 31.23. Non-numeric text throws NumberFormatException, which the
                // JSONException catch does not handle, so it reaches the caller.
                task.setLatitude(Double.valueOf(item.getString("lat")));
                task.setLongitude(Double.valueOf(item.getString("lng")));
                task.setDescription(item.getString("task_desc"));

                icons = item.getJSONArray("ico");
                iconList = new ArrayList<Integer>();

                int iLen = icons.length();

                for (int j = 0; j < iLen; j++) {
                    JSONObject ico = icons.getJSONObject(j);
                    iconList.add(ico.getInt("item_id"));
                }

                task.setIcons(iconList);
                taskArray.add(task);
            }

        } catch (JSONException e) {
            taskArray = null;
            e.printStackTrace();
        }


        return taskArray;
    }

}
