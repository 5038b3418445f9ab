package com.norreza.epwk_lib.util;

import android.content.Context;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.cache.SharedManager;

public class PrizeUtil {

    public static int getPrize(Context context, String uid, int userlevel, int type, int prize) {

        SharedManager manager = SharedManager.getInstance(context);

        String user_id = manager.getUser_Id();
        if (!user_id.equals(uid) && userlevel <= 2) {
            if (type == 5 || type == 8) {
                return getPrize(prize);
            } else {
                if (type == 2 || type == 3) {
                    if (userlevel <= 2) {
                        if (prize == 14 || prize == 15) {
                            return getPrize(prize);
                        }
                    }
                }
            }
            return 0;
        } else {
            return getPrize(prize);
        }
    }

    private static int getPrize(int prize) {
        switch (prize) {
            case 1:
                prize = R.mipmap.one_bg;
                break;
            case 2:
                prize = R.mipmap.two_bg;
                break;
            case 3:
                prize = R.mipmap.three_bg;
                break;
            case 4:
                prize = R.mipmap.four_bg;
                break;
            case 5:
                prize = R.mipmap.five_bg;
                break;
            case 11:
                prize = R.mipmap.zb_bg;
                break;
            case 12:
                prize = R.mipmap.hg_bg;
                break;
            case 13:
                prize = R.mipmap.rw_bg;
                break;
            case 14:
                prize = R.mipmap.bx_bg;
                break;
            case 15:
                prize = R.mipmap.tt_bg;
                break;
            default:
                prize = 0;
                break;

        }
        return prize;
    }
}
