/*
 * Static helpers for strings shown in the UI. They mask phone, card, ID, email and name strings;
 * check email, phone and password patterns; and format dates, prices, card numbers and countdown
 * text. They also copy to the clipboard, build QR bitmaps and convert dp to px. No static state
 * exists, so each method works only on its arguments; createCode sizes its matrix through dp2px.
 * replaceAllWebText splits server HTML and passes every piece after the first to formatUrlHex,
 * which needs a closing span tag in that piece.
 */
package com.norreza.epwk_lib.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.widget.WKToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WKStringUtil {
	public static boolean isNull(String str){
		return str == null;
	}

	public static boolean isEmpty(String str){
		return str == null || str.length() == 0;
	}
	/**
	 * Only 11-character input is masked: characters 0–3 and 8–10 stay and four asterisks replace
	 * 4–7, so 13812345678 gives 1381****678. Any other length comes back unchanged, and null
	 * throws on length().
	 */
	public static String encryptPhoneNum(String mobile){
		String mobileCode = mobile;
		if(mobileCode.length()==11){
			mobileCode=mobileCode.substring(0,4)+"****"+mobileCode.substring(8,11);
		}
		return mobileCode;
	}

	/**
	 * Strings longer than 11 keep their first four and last three characters, with one asterisk
	 * per hidden character. A 16-digit number gives 4 + 9 asterisks + 3; 11 or fewer characters,
	 * including empty, come back as they are.
	 */
	public static String encryptBankNum(String s){
		String mobileCode = "";
		if(s.isEmpty()){
			return s;
		}
		if(s.length()>11){
			StringBuilder sb = new StringBuilder();
			sb.append(s.substring(0,4));
			for(int i=0;i<s.length()-3-4;i++){
				sb.append("*");
			}
			sb.append(s.substring(s.length()-3,s.length()));
			mobileCode = sb.toString();
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append(s);
			mobileCode = sb.toString();
		}
		return mobileCode;
	}

	/**
	 * Same layout as encryptBankNum but with a threshold of 7. An 18-character ID keeps 4 leading
	 * and 3 trailing characters around 11 asterisks, and 8 characters gives exactly one asterisk.
	 */
	public static String encryptIdCARD(String s){
		String mobileCode = "";
		if(s.isEmpty()){
			return s;
		}
		if(s.length()>7){
			StringBuilder sb = new StringBuilder();
			sb.append(s.substring(0, 4));
			for(int i=0;i<s.length()-3-4;i++){
				sb.append("*");
			}
			sb.append(s.substring(s.length()-3,s.length()));
			mobileCode = sb.toString();
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append(s);
			mobileCode = sb.toString();
		}
		return mobileCode;
	}

	public static String encryptEmail(String s){
		if(s.isEmpty()){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String[] str = s.split("@");
		if(str.length < 2){
			return s;
		}
		if(str[0].length()>1){
			sb.append(str[0].substring(0, 1));
			sb.append("****");
			sb.append(str[0].substring(str[0].length()-1,str[0].length()));
			sb.append("@");
			sb.append(str[1]);
		}else{
			sb.append(str[0].toString());
			sb.append("****");
			sb.append("@");
			sb.append(str[1]);
		}

		return sb.toString();
	}

	public static String encryptEmail4Point(String s){
		if(s.isEmpty()){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String[] str = s.split("@");
		if(s.isEmpty()){
			return s;
		}
		if(str[0].length()>4){
			sb.append(str[0].substring(0,3));
			sb.append("...");
			sb.append("@");
			sb.append(str[1]);
		}else{
			sb.append("...");
			sb.append("@");
			sb.append(str[1]);
		}

		return sb.toString();
	}

	/**
	 * Null and empty both give "". Past two characters, the first and last stay with one asterisk
	 * per middle character, so four characters give X**Y. One or two characters give the first
	 * character plus a single asterisk.
	 */
	public static String encryptReanName(String s){
		String resultName="";
		if(s == null){
			return resultName;
		}
		if(s.length()>0){
			StringBuilder sb=new StringBuilder();
			if(s.length()>2){
				sb.append(s.substring(0,1));
				for(int i=0;i<s.length()-2;i++){
					sb.append("*");
				}
				sb.append(s.substring(s.length()-1,s.length()));
			}else{
				sb.append(s.substring(0, 1));
				sb.append("*");
			}
			resultName=sb.toString();
		}
		return resultName;
	}

	/**
	 * Only the first character is replaced, so "alice" gives "*lice"; null and empty give "".
	 */
	public static String encryptUserName(String s){
		String userName = "";
		if(s == null){
			return userName;
		}
		if(s.length()>0){
			userName="*"+s.substring(1,s.length());
		}
		return userName;
	}

	/**
	 * The whole string must match: a local part of letters, digits, underscore, hyphen and dot,
	 * then a bracketed dotted-number prefix or dotted host labels. It must end with 2–4 letters or
	 * 1–3 digits and an optional closing bracket.
	 */
	public static boolean checkEmail(String email) {
		// 电子邮箱地址的规范表达式
		String strEmail
				= "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern p = Pattern.compile(strEmail);
		Matcher m = p.matcher(email);
		boolean b;
		if (m.matches()) {
			b = true;
		} else
		{
			b = false;
		}
		return b;
	}

	/**
	 * True only when the text parses as a long strictly between 13000000000 and 20000000000; any
	 * parse failure, null included, gives false.
	 */
	public static boolean checkPhone(String phone){
		boolean isPhone = false;
		try{
			long lphone = Long.parseLong(phone);
			if(lphone>13000000000L && lphone<20000000000L){
				isPhone = true;
			}else{
				isPhone = false;
			}
		}catch (Exception e){
			isPhone = false;
		}
		return isPhone;
	}

	/**
	 * Each full group of four characters gets a space after it, so 1234567890 gives "1234 5678
	 * 90". A length divisible by four ends with a trailing space.
	 */
	public static String formatToBankNum(String bankNum){
		/*每四位添加一个空格*/
		return bankNum.replaceAll("(.{4})","$1 ");
	}

	/**
	 * time is epoch milliseconds, written in the device's default time zone as year-month-day and
	 * 24-hour hour:minute.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String timeFormat(long time) {
		SimpleDateFormat b = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return b.format(new Date(time));
	}

	/**
	 * The double negation equals an OR: true when getLastType gives 3gp or mp3.
	 */
	public static boolean is3GP(String url){
		String type=getLastType(url);
		return !(!type.equals("3gp") && !type.equals("mp3"));
	}

	/**
	 * Compares the lower-cased extension with a fixed list, so "a.JPG" counts. "a.png?x=1" does
	 * not, because the extension then includes the query.
	 */
	public static boolean isPic(String url){
		String type=getLastType(url);
		if(type.equals("")){
			return false;
		}
		return (type.equals("jpg") || type.equals("gif") || type.equals("png")
				|| type.equals("jpeg") || type.equals("bmp") || type.equals("wbmp")
				|| type.equals("ico") || type.equals("jpe"));
	}

	public static String getLastType(String url){
		String type;
		if(url==null || url.equals("")){
			return "";
		}
		int i=url.lastIndexOf(".");
		if(i!=-1){
			type=url.substring(i+1).toLowerCase();
		}else{
			type="";
		}
		return type;
	}

	/**
	 * guestStr and starStr go inside font tags whose color attribute is reds written as a decimal
	 * integer, with str between them and a colon at the end.
	 */
	public static String getAnswers(String guestStr,String starStr,String str,int reds){
		return "<font color="+reds+">"+guestStr+"</font>"+str+"<font color="+reds+">"+starStr+"</font>:";
	}

	public static boolean canLoadMore(int size,int orderSize){
		return size < orderSize;
	}

	/**
	 * 获得字符串长度，汉字占两个字节
	 * @param s 字符串
	 * @return
	 */
	public static int length(String s) {
		// Each character is tested alone against this range: a match adds 2 and anything else adds
		// 1, so "ab" followed by two in-range characters gives 6.
		String chinese = "[\u0391-\uFFE5]";
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			String temp = s.substring(i, i+1);
			if (temp.matches(chinese)) {
				len += 2;
			}
			else {
				len += 1;
			}
		}

		return len;
	}

	/**
	 * SDK levels above 11 use the ClipData clipboard, and older ones use the text
	 * ClipboardManager. Either way, the library's success toast is always shown afterwards.
	 */
	@SuppressWarnings("deprecation")
	public static void copy(Context context,String copyStr){
		if(Build.VERSION.SDK_INT>11){
			ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("", copyStr);
			c.setPrimaryClip(myClip);
		}else{
			android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(copyStr);
		}

		WKToast.show(context, context.getString(R.string.lib_copy_success));
	}

	/**
	 * 检测密码安全级别
	 * @param pwd
	 * @return
	 */
	public static boolean checkSafeCode(String pwd) {
	/* 检验规则
	 * 所有字符全部相同、全部依次递减或全部依次递增时视为不安全
	 */
		boolean pws = true;
		// Each char's UTF-16 code is stored, so digits and letters are compared by code value.
		int[] pw = new int[pwd.length()];
		int l = pwd.length();
		int i, j, more, move, rise;
		for (i = 0; i < l; i++) {
			try {
				pw[i] = Integer.valueOf(pwd.charAt(i));
			} catch (Exception e) {
				return pws;
			}
		}

		more = 0;
		move = 0;
		rise = 0;
		// Counts adjacent pairs that are equal (more), drop by one (move) or rise by one (rise).
		// The password is unsafe when all l - 1 pairs are of one kind: 111111, 654321 and abcdef
		// give false, while 123455 gives true. One character gives false, since every count is 0 =
		// l - 1.
		for (j = 0; j < l - 1; j++) {
			switch (pw[j] - pw[j + 1]) {
				case 0:
					more++;
					break;
				case 1:
					move++;
					break;
				case -1:
					rise++;
					break;
				default:
					break;
			}
		}

		if (more == l - 1) {
			pws = false;
		} else if (move == l - 1) {
			pws = false;
		} else if (rise == l - 1) {
			pws = false;
		}

		return pws;
	}
	/**
	 * 格式化 服务器端传过来的html数据
	 * 换行转成<br>，并把url_hex_coding中的十六进制编码还原成字符
	 * @param s
	 * @return
	 */
	public static String replaceAllWebText(String s) {
		// Newlines become <br>, hidden url_hex_coding spans become the plain span tag, and the
		// text is split on that tag, which drops the tags. The first piece is kept as is; each
		// later piece goes through formatUrlHex, which decodes up to its </span>.
		String s1 = s.replaceAll("\n", "<br>");
		String s2 = s1.replaceAll("<span style=\"display:none;\" class=\"url_hex_coding\">", "<span class=\"url_hex_coding\">");
		String[] aa = s2.split("<span class=\"url_hex_coding\">");
		int aaSize = aa.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < aaSize; i++) {
			if (i > 0) {
				sb.append(formatUrlHex(aa[i]));
			} else {
				sb.append(aa[i]);
			}
		}
		String s3 = null;
		s3 = sb.toString();
		return s3;
	}

	/**
	 * 格式化任务剩余/结束时间
	 * @param format
	 * @return
	 */
	public static String taskTime(String format){
		// Checks one character at a time with Integer.valueOf. start1 is the first digit, start2
		// the first non-digit after it, end2 the next digit and end1 the first non-digit after
		// that run. "3d12h left" gives 0, 1, 2 and 4, so 3 and 12 each end up in the red font tag.
		// Text with no digit, or whose first run reaches the end, is returned unchanged; with one
		// run, the rest follows uncoloured.
		final int templength = format.length();
		StringBuffer sb = new StringBuffer();
		int start1 = -1;
		int start2 = -1;
		int end1 = -1;
		int end2 = -1;
		int start = 0;
		for (int i = 0; i < templength; i++) {
			try {
				Integer.valueOf(format.substring(start, i + 1));
				if (start1 == -1) {
					start1 = i;
				} else {
					if (end2 == -1) {
						if (start2 != -1) {
							end2 = i;
						}
					}
				}
			} catch (Exception e) {
				if (start1 != -1 && start2 == -1) {
					start2 = i;
				} else if (end2 != -1 && end1 == -1) {
					end1 = i;
				}
			}
			start = i + 1;
		}
			/*
			 * 第一组数字标红
			 */
		if (start1 != -1 && start2 != -1) {
			if (start1 != -1 && start2 != -1) {
				sb.append(format.subSequence(0, start1));
				sb.append("<font color='#f74d4d'>");
				sb.append(format.substring(start1, start2));
				sb.append("</font>");
			}
				/*
				 * 第二组数字标红
				 */
			if (end2 != -1 && start2 != -2) {
				if (end2 != -1 && end1 != -1 && start2 != -1) {
					sb.append(format.substring(start2, end2));
					sb.append("<font color='#f74d4d'>");
					sb.append(format.substring(end2, end1));
					sb.append("</font>");
					sb.append(format.substring(end1, templength));
				}
				format = sb.toString();
			} else {
				format = sb.append(format.substring(start2, templength)).toString();
			}
		}
		return format;
	}

	/**
	 *
	 * 解析
	 * 把</span>之前的十六进制编码（每两位一个字符）还原成字符
	 *
	 * @param s
	 * @return
	 */
	private static String formatUrlHex(String s) {
		// Text before the first </span> is read as two-hex-digit pairs, each giving one char, and
		// the 7-character closing tag is skipped: "414243</span>x" gives "ABCx". The piece needs
		// the closing tag and an even count of hex digits before it, or indexOf gives -1 or
		// parsing throws.
		String value;
		int i;
		int j;
		int k;

		i = s.indexOf("</span>");
		CharSequence subCharS = s.subSequence(0, i);
		int subCharNum = subCharS.length();
		StringBuffer sb = new StringBuffer();
		for (j = 0; j < subCharNum; j += 2) {
			k = (char) Integer.parseInt(subCharS.subSequence(j, j + 2)
					.toString(), 16);
			sb.append((char) k);
		}
		value = sb.toString();
		value = value + s.subSequence(i + 7, s.length());
		return value;
	}

	/**
	 * 价格格式化
	 * @param priceStr
	 * @return
	 */
	public static String decodePriceP2(String priceStr){
		// Null gives "0.00" and no dot appends ".00". Otherwise the fraction is cut to two digits
		// without rounding, or padded with one zero: "12.345" gives "12.34", "12.5" gives "12.50",
		// and "12." gives "12.00".
		String price = "0.00";
		if(priceStr == null) {
			return price;
		}
		if(!priceStr.contains(".")) {
			price = priceStr + ".00";
		} else {
			if(priceStr.length() == 1){
				priceStr += ".0";
			}
			String[] price_str = priceStr.split("\\.");
			if(price_str.length < 2 ){
				return priceStr + "00";
			}
			String price_str_ = String.valueOf(price_str[1]);
			if (price_str_.length() > 1) {
				price = price_str[0] + "." + price_str_.substring(0, 2);
			} else {
				price = priceStr + "0";
			}
		}
		return price;
	}

	/**
	 * 创建二维码
	 * @param context
	 * @param barcode 二维码中的内容
	 * @return
	 * @throws WriterException
	 */
	public static Bitmap createCode(Context context,String barcode) throws WriterException{
		// Asks for a 250 dp square, converted by dp2px, then reads the size back from the matrix
		// rather than assuming it. Set modules become opaque black and others opaque white, stored
		// row by row at y*width + x in an ARGB_8888 bitmap.
		com.google.zxing.Writer write = new MultiFormatWriter();
		BitMatrix matrix = write.encode(barcode, BarcodeFormat.QR_CODE, WKStringUtil.dp2px(context, 250), WKStringUtil.dp2px(context, 250));
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if(matrix.get(x,y)){
					pixels[y*width+x] = 0xff000000;
				}else{
					pixels[y*width+x] = 0xffffffff;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * dip to px
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dp2px(Context context,float dipValue){
		// Multiplies by the density and adds 0.5 before truncating, so 250 dp at density 2.75
		// gives 687.5 + 0.5 = 688 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * px to dip
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static float px2dp(Context context,int pxValue){
		// Plain division with no rounding, so 100 px at density 3 gives about 33.33 dp.
		float scale = context.getResources().getDisplayMetrics().density;
		return pxValue / scale;
	}
}
