/*
 * Links favourited tasks to device-calendar events and keeps a JSON list, saved through
 * SharedManager, that pairs each task id with the event id made for it. addEventToCalendar inserts
 * through insertCalendarEvent and appends the pair; removeFavoriteEvent deletes the matching event
 * through deleteCalendarEvent and drops the pair. Both read the list with JsonUtils.parseList and
 * write it back whole. insertCalendarEvent hands its result back through the static lastEventId
 * field.
 */
package com.norreza.weikeparttime.android.device;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.c.a.b_2;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.FavoriteTask;
import com.norreza.weikeparttime.android.myapplication.WkApplication;
import com.norreza.weikeparttime.android.permission.DefaultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CalendarUtil {
    /**
     * Calendars table URI, fixed once by the static block; insertCalendarEvent takes its calendar
     * id from the first row of this table.
     */
    private static String calendarUri = "";
    static int reminderMinutes = 1 * 60; // 提前60分钟提醒

    static {
        // API 8 and above use the com.android.calendar authority; older levels use the bare
        // calendar authority.
        if (Build.VERSION.SDK_INT >= 8) {
            calendarUri = "content://com.android.calendar/calendars";// 日历list数据表
        } else {
            calendarUri = "content://calendar/calendars";
        }
    }

    /**
     * The title gets the canjia string as a prefix, and the description argument is replaced by a
     * task page URL built from taskId. Returns true only for a positive event id. Example: the
     * stored list is empty and insertion gives 42, so one entry with this taskId and event id 42
     * is saved.
     */
    public static boolean addEventToCalendar(Context context, String taskId, String title, String description, long start, long end) {
        title = context.getString(R.string.canjia) + title;
        description = "http://m.acme.example/task/" + taskId + "/worker/1";

        List<FavoriteTask> ids = JsonUtils.parseList(SharedManager.getInstance(context).get_favorite_remain_taskid_eventid_string(), new TypeToken<ArrayList<FavoriteTask>>() {
        }.getType());
        // Guards against parseList returning null, so the append below always has a list.
        if (ids == null) {
            ids = new ArrayList<>();
        }
        boolean result = false;

        long eventId = insertCalendarEvent(context, title, description, start, end);
        if (eventId > 0) {
            FavoriteTask temp = new FavoriteTask();
            temp.setTaskId(taskId == null ? "" : taskId);
            temp.setEventId(eventId);
            ids.add(temp);
            result = true;
        }
        // An emptied list is saved as an empty string, which parseList reads back as an empty
        // list.
        if (ids.size() > 0) {
            SharedManager.getInstance(context).set_favorite_remain_taskid_eventid_string(new Gson().toJson(ids));
        } else {
            SharedManager.getInstance(context).set_favorite_remain_taskid_eventid_string("");
        }
        return result;
    }

    private static long lastEventId = 0;

    /**
     * Inserts an event into the first listed calendar, with a 60-minute alert reminder, inside
     * onNext of the callback given to a(). A true value runs the insertion; false shows the dialog
     * pointing to settings to enable the calendar permission. The method returns lastEventId as it
     * stands when a() returns: the new id if onNext has stored it by then, else 0.
     */
    public static long insertCalendarEvent(final Context context, final String title, final String description, final long start, final long end) {
        // Cleared first, so an id from an earlier call is never returned for this one.
        lastEventId = 0;
        new b_2((Activity) context).b(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).a(new DefaultCallback<Boolean>() {
            @Override
            public void onNext(Boolean t) {
                if (t) {
                    if (context.getPackageManager().checkPermission(Manifest.permission.WRITE_CALENDAR, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        lastEventId = 0;
                    }

                    long result = -1;
                    Cursor cursor = null;
                    try {
                        ContentResolver localContentResolver = context.getContentResolver();
                        cursor = localContentResolver.query(Uri.parse(calendarUri), null, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String id = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                            ContentValues cv = new ContentValues();

                            cv.put(CalendarContract.Events.DTSTART, start);
                            cv.put(CalendarContract.Events.DTEND, end);
                            cv.put(CalendarContract.Events.TITLE, title);
                            cv.put(CalendarContract.Events.DESCRIPTION, description);
                            cv.put(CalendarContract.Events.CALENDAR_ID, id);
                            // The provider needs a time zone on insert; a fixed zone is used
                            // whatever the device setting, and start and end are passed through
                            // unchanged.
                            cv.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
                            //添加事件
                            ContentResolver contentResolver = context.getContentResolver();
                            Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, cv);
                            // The new event id is the last path segment of the returned URI; a
                            // null URI throws here, and the catch leaves lastEventId at 0.
                            result = Long.parseLong(uri.getLastPathSegment());
                            //添加提醒
                            ContentResolver remindersResolver = context.getContentResolver();
                            ContentValues remindersValues = new ContentValues();
                            remindersValues.put(CalendarContract.Reminders.MINUTES, 60);
                            remindersValues.put(CalendarContract.Reminders.EVENT_ID, result);
                            remindersValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                            Long.parseLong(remindersResolver.insert(CalendarContract.Reminders.CONTENT_URI, remindersValues).getLastPathSegment());

                            lastEventId = result;
                        } else {
                            lastEventId = 0;
                            WKToast.show(WkApplication.getWkApp().getApplicationContext(), "请设置日历账户");
                        }
                    } catch (Exception e) {
                        lastEventId = 0;
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                } else {
                    RomHelper.showPermissionDialog((Activity) context, context.getString(R.string.kaiqitixinggongneng), context.getString(R.string.xitongtixinggongnengweikaiqiqukaiqiriliquanxianba), context.getString(R.string.shezhi), context.getString(R.string.quxiao));
                }

            }
        });

        return lastEventId;
    }

    /**
     * Without WRITE_CALENDAR it only shows the settings dialog and returns false, leaving the
     * stored list as it was. With removeWhenFail set, an entry whose delete removed no rows is
     * still dropped, though false is returned; otherwise that entry stays in the list.
     */
    public static boolean removeFavoriteEvent(Context context, String taskId, boolean removeWhenFail) {
        boolean result = false;
        if (context.getPackageManager().checkPermission(Manifest.permission.WRITE_CALENDAR, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            RomHelper.showPermissionDialog((Activity) context, context.getString(R.string.kaiqitixinggongneng), context.getString(R.string.xitongtixinggongnengweikaiqiqukaiqiriliquanxianba), context.getString(R.string.shezhi), context.getString(R.string.quxiao));
            return result;
        }
        List<FavoriteTask> ids = JsonUtils.parseList(SharedManager.getInstance(context).get_favorite_remain_taskid_eventid_string(), new TypeToken<ArrayList<FavoriteTask>>() {
        }.getType());
        if (ids == null) {
            ids = new ArrayList<>();
        }

        // 没有找到对应任务时视为已移除
        result = true;
        // Only the first matching entry is handled; breaking right after ids.remove exits before
        // the for-each iterator advances, which would otherwise throw
        // ConcurrentModificationException.
        for (FavoriteTask ft : ids) {
            if (ft.getTaskId().equals(taskId)) {
                int deleteResult = deleteCalendarEvent(context, ft.getEventId());
                if (deleteResult > 0) {
                    ids.remove(ft);
                    result = true;
                } else if (removeWhenFail) {
                    result = false;
                    ids.remove(ft);
                } else {
                    result = false;
                }
                break;
            }
        }
        if (ids.size() > 0) {
            SharedManager.getInstance(context).set_favorite_remain_taskid_eventid_string(new Gson().toJson(ids));
        } else {
            SharedManager.getInstance(context).set_favorite_remain_taskid_eventid_string("");
        }
        return result;
    }

    /**
     * Returns the provider's count of deleted rows, so 0 means no event had this id; any exception
     * also gives 0.
     */
    public static int deleteCalendarEvent(Context context, long eventId) {
        int result;
        try {
            Uri eventsUri = CalendarContract.Events.CONTENT_URI;
            Uri eventUri = ContentUris.withAppendedId(eventsUri, eventId);
            result = context.getContentResolver().delete(eventUri, null, null);
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

}
