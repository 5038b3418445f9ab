/*
 * Returns the channel that PackerNg reads from the apk, or defaultChannel when none is written.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;

import com.mcxiaoke.packer.helper.PackerNg;

/**
 * 渠道号：读取 packer-ng 写进 apk 的渠道，没有写入时用给定的默认值。
 */
public class ChannelUtil {

    public static String getChannel(Context context, String defaultChannel) {
        return PackerNg.getMarket(context, defaultChannel);
    }
}
