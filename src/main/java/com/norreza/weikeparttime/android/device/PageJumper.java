/*
 * Maps a page number to an activity and starts it through ActivityUtil.startActivity.
 */
package com.norreza.weikeparttime.android.device;

import android.app.Activity;
import android.content.Intent;

import com.norreza.weikeparttime.android.RealNameAndBankAuthActivity;
import com.norreza.weikeparttime.android.SkillLabelActivity;
import com.norreza.weikeparttime.android.SmallAidesActivity;
import com.norreza.weikeparttime.android.TaskDetailActivity;
import com.norreza.weikeparttime.android.ToolManagerActivity;

public class PageJumper {
    /**
     * Values 1 to 5 each open one screen, and any other value does nothing. taskId is used only by
     * page 4, where it is sent as a string extra named taskid, so 17 becomes "17".
     */
    public static void jumpToPage(Activity context, int pageIndex, int taskId) {
        switch (pageIndex){
            case 1:
                ActivityUtil.startActivity(context, new Intent(context, SmallAidesActivity.class));
                break;
            case 2:
                ActivityUtil.startActivity(context, new Intent(context, SkillLabelActivity.class));
                break;
            case 3:
                ActivityUtil.startActivity(context, new Intent(context, RealNameAndBankAuthActivity.class));
                break;
            case 4:
                Intent intent = new Intent(context, TaskDetailActivity.class);
                intent.putExtra("taskid", ""+taskId);
                ActivityUtil.startActivity(context, intent);
                break;
            case 5:
                ActivityUtil.startActivity(context, new Intent(context, ToolManagerActivity.class));
                break;
        }
    }
}
