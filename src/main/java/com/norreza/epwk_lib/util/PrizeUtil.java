/*
 * Picks the prize badge drawable for a work entry, or 0 for none. The task owner, and anyone
 * viewing a task with modelId above 2, always get the badge for workStatus. Other viewers get it
 * only when taskStatus is 5 or 8, or when taskStatus is 2 or 3 and workStatus is 14 or 15.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.cache.SharedManager;

public class PrizeUtil {

    public static int getPrize(Context context, String taskUid, int modelId, int taskStatus, int workStatus) {

        SharedManager manager = SharedManager.getInstance(context);

        String user_id = manager.getUser_Id();
        // Example: a viewer with modelId 1 and taskStatus 2 gets 0 for workStatus 1 and bx_bg for
        // workStatus 14.
        if (!user_id.equals(taskUid) && modelId <= 2) {
            if (taskStatus == 5 || taskStatus == 8) {
                return getPrizeIcon(workStatus);
            } else {
                if (taskStatus == 2 || taskStatus == 3) {
                    if (modelId <= 2) {
                        if (workStatus == 14 || workStatus == 15) {
                            return getPrizeIcon(workStatus);
                        }
                    }
                }
            }
            return 0;
        } else {
            return getPrizeIcon(workStatus);
        }
    }

    /**
     * Maps workStatus 1–5 and 11–15 to drawables; any other value yields 0, which is not a valid
     * resource id.
     */
    private static int getPrizeIcon(int workStatus) {
        int iconRes;
        switch (workStatus) {
            case 1:
                iconRes = R.mipmap.one_bg;
                break;
            case 2:
                iconRes = R.mipmap.two_bg;
                break;
            case 3:
                iconRes = R.mipmap.three_bg;
                break;
            case 4:
                iconRes = R.mipmap.four_bg;
                break;
            case 5:
                iconRes = R.mipmap.five_bg;
                break;
            case 11:
                iconRes = R.mipmap.zb_bg;
                break;
            case 12:
                iconRes = R.mipmap.hg_bg;
                break;
            case 13:
                iconRes = R.mipmap.rw_bg;
                break;
            case 14:
                iconRes = R.mipmap.bx_bg;
                break;
            case 15:
                iconRes = R.mipmap.tt_bg;
                break;
            default:
                iconRes = 0;
                break;

        }
        return iconRes;
    }
}
