package com.norreza.epwk_lib.net;

/**
 * 把返回数据中的 unicode 转义 (反斜杠 u 加四位十六进制) 还原成字符
 */
public class Ascii2NativeUtil {

	/**
	 * A backslash, 'u' and four hex digits become that one character. An escaped backslash (two
	 * backslashes) and a backslash-u without four hex digits are kept as they are.
	 */
	public static String ascii2Native(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 1 < str.length() && str.charAt(i + 1) == '\\') {
				sb.append("\\\\");
				i += 2;
			} else if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u' && isHex(str, i + 2)) {
				sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String str, int start) {
		for (int j = start; j < start + 4; j++) {
			if (Character.digit(str.charAt(j), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
