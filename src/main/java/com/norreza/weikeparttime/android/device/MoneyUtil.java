/*
 * Formats money amounts for display and screens text for a few blocked substrings.
 */
package com.norreza.weikeparttime.android.device;

import java.math.BigDecimal;
import java.util.Locale;

public class MoneyUtil {
    /**
     * Rounds to two places, drops a .00 fraction and keeps at most seven digits before the point,
     * shortening the fraction first. Examples: 12.00 gives 12, 12.5 gives 12.50, 123456.78 gives
     * 123456.7 and 12345678.9 gives 1234567.
     */
    public static String formatMoney(double balance) {
        String money;
        try {
            double roundBalance = roundTwoDecimals(balance);
            // Locale.US keeps the separator a dot, which the indexOf split below relies on.
            String s = String.format(Locale.US, "%.2f", roundBalance);
            String balanceZheng = s.substring(0, s.indexOf("."));
            String balanceXiao = s.substring(s.indexOf(".") + 1, s.length());


            if ("00".equals(balanceXiao)) {//如果是整数
                if (balanceZheng.length() > 7) {
                    balanceZheng = balanceZheng.substring(0, 7);
                } else {
                    balanceZheng = balanceZheng.substring(0, balanceZheng.length());
                }
                money = balanceZheng;
            } else {//非整数
                if (balanceZheng.length() >= 7) {//整数部分已达7位，那么只取整数部分的前7位
                    money = balanceZheng.substring(0, 7);
                } else if (balanceZheng.length() + balanceXiao.length() > 7) {//整数部分的位数加上两位小数部分的和超过7位
                    money = balanceZheng + "." + balanceXiao.substring(0, 1);
                } else {//其他情况
                    money = balanceZheng + "." + balanceXiao;
                }
            }
        } catch (Exception e) {
            money = "0";
            e.printStackTrace();
        }
        return money;
    }

    /**
     * 四舍五入保留2位小数
     */
    public static double roundTwoDecimals(double doubleValue) {
        double dValue = 0;
        try {
            // new BigDecimal(double) takes the exact binary value, so 1.005 rounds to 1.00; NaN or
            // infinity throw and give 0.
            BigDecimal b = new BigDecimal(doubleValue);
            dValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dValue;
    }

    public static boolean isAllowedText(String s) {
        return !s.contains("示例平台") && !s.contains("shilipingtai") && !s.contains("acme");
    }
}
