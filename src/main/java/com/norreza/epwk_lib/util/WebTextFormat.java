/*
 * Renders server HTML in a TextView. The text is hex-decoded, parsed with network images and given
 * MlinkMovementMethod for image taps, and then each URLSpan is swapped for MyURLSpan so taps can
 * be routed. One shared instance holds the three listeners, and MyURLSpan reads them at tap time.
 * Task links pass their id to OnTaskUrlClickListener; URLs containing realname_bank or
 * update_user_name call OnToActivityListener; any other URL gets URLSpan's default handling.
 */
package com.norreza.epwk_lib.util;

import android.app.Activity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class WebTextFormat {
	private static WebTextFormat format;
	private MlinkMovementMethod.ImageClickListenr listenr;
	private OnTaskUrlClickListener urlListener;
	private OnToActivityListener toActivityListener;
	/**
	 * Created lazily with no locking; every caller gets the same object and thus the same listener
	 * fields.
	 */
	public static WebTextFormat getInstance(){
		if(format == null){
			format = new WebTextFormat();
		}
		return format;
	}

	public void setWebText(Activity activity, String s, TextView textView){
		setWebText(activity, s, textView, null);
	}
	/**
	 * lis replaces listenr, and null clears it. Auto-link is turned off so only the HTML's own
	 * links become URLSpans. If parsing with NetworkImageGetter throws, plain fromHtml without
	 * images is used. formatSB reads back the text set here, so the last setText must stay after
	 * it.
	 */
	public void setWebText(Activity activity, String s, TextView textView, MlinkMovementMethod.ImageClickListenr lis){
		listenr = lis;
		//关闭自动链接识别
		textView.setAutoLinkMask(0);
		final String s1 = replaceAllWebText(s);
		CharSequence sequence1;
		try {
			textView.setTag(s1);
			sequence1 = Html.fromHtml(s1, new NetworkImageGetter(activity, textView), null);
			textView.setText(sequence1);
		}catch (Exception e){
			e.printStackTrace();
			textView.setText(Html.fromHtml(s1));
		}
		MlinkMovementMethod movementMethod = MlinkMovementMethod.getInstance();
		textView.setMovementMethod(movementMethod);
		// The wrapper reads listenr when clicked, so a later setImageClickListenr call applies
		// without calling setWebText again.
		movementMethod.setImageClickListener(new MlinkMovementMethod.ImageClickListenr() {

			@Override
			public void onClick(View widget, String imageUrl, int position, ArrayList<String> Urls) {
				if (listenr != null) {

					listenr.onClick(widget, imageUrl, position, Urls);
				}
			}

		});
		SpannableStringBuilder spannableStringBuilder = formatSB(textView);
		textView.setText(spannableStringBuilder);
	}

	/**
	 * Same split-and-decode as WKStringUtil.replaceAllWebText, except newlines become <br/>.
	 */
	private String replaceAllWebText(String s) {
		String s1 = s.replaceAll("\n", "<br/>");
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
		return sb.toString();
	}

	/**
	 * Unlike the WKStringUtil version, a pair containing * becomes one *, and a trailing odd digit
	 * is skipped instead of parsed: "41**42</span>x" gives "A*Bx".
	 */
	private String formatUrlHex(String s) {
		String value;
		int i;
		int j;
		int k;
		L.i("test",s);
		i = s.indexOf("</span>");
		CharSequence subCharS = s.subSequence(0, i);
		L.i("test",subCharS.toString());
		int subCharNum = subCharS.length();
		StringBuffer sb = new StringBuffer();
		for (j = 0; j < subCharNum; j += 2) {
			if ((j + 2) <= subCharNum) {
				if (subCharS.subSequence(j, j + 2).toString().contains("*")) {
					sb.append("*");
				} else {
					k = (char) Integer.parseInt(subCharS.subSequence(j, j + 2)
							.toString(), 16);
					sb.append((char) k);
				}
			}
		}
		value = sb.toString();
		value = value + s.subSequence(i + 7, s.length());
		return value;
	}

	/**
	 * Span positions are read from the original Spannable, which stays unchanged, while the copy
	 * gets each URLSpan replaced by a MyURLSpan over the same range. Text that is not Spannable is
	 * copied as is.
	 */
	private SpannableStringBuilder formatSB(TextView textView){
		CharSequence text = textView.getText();
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				ssb.removeSpan(url);
				ssb.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return ssb;
	}
	protected class MyURLSpan extends URLSpan{
		private String taskID;
		public MyURLSpan(String url) {
			super(url);
		}
		@Override
		public void onClick(View widget) {
			String bUrl = getURL();
			if(isTask(bUrl)){
				taskID=taskIdFromQuery(bUrl);
				if (urlListener != null) {
					urlListener.onUrlClick(taskID);
				}
			}else if(bUrl.contains("/task/")){
				taskID=taskIdFromPath(bUrl);
				if (urlListener != null) {
					urlListener.onUrlClick(taskID);
				}
			}else if(bUrl.contains("realname_bank")){
				if(toActivityListener != null)
					toActivityListener.toActivity();
			}else if(bUrl.contains("update_user_name")){
				if(toActivityListener != null)
					toActivityListener.toActivity();
			}else{
				try {
					super.onClick(widget);
				}catch (Exception e){
				}
			}
		}

	}

	private boolean isTask(String url){
		return url.contains("index.php?do=task&task_id=");
	}

	/**
	 * The marker becomes "#", and the id runs from the last "#" to the first "&" if that lies
	 * after it, else to the end: ".../index.php?do=task&task_id=42&x=1" gives "42".
	 */
	private String taskIdFromQuery(String s) {
		String s1 = s.replace("index.php?do=task&task_id=", "#");
		int i = s1.lastIndexOf("#");
		int j = s1.indexOf("&");
		String s2 = "";
		if (j != -1 && j>i+1) {
			s2 = s1.subSequence(i + 1, j).toString();
		} else {
			s2 = s1.subSequence(i + 1, s1.length()).toString();
		}
		return s2;
	}

	private String taskIdFromPath(String s){
		// Takes the segment after "/task/" up to the next "/", so ".../task/42/x" gives "42". Without
		// that "/", the id runs to the end.
		String[] splits = s.split("/task/");
		int i = splits[1].indexOf("/");
		if (i == -1) {
			i = splits[1].length();
		}
		return splits[1].subSequence(0, i).toString();
	}
	public void setImageClickListenr(MlinkMovementMethod.ImageClickListenr lis){
		listenr = lis;
	}
	public void setOnTaskUrlClickListener(OnTaskUrlClickListener l){
		urlListener = l;
	}
	public void setOnToActivityListener(OnToActivityListener l){
		toActivityListener = l;
	}
	public static interface OnTaskUrlClickListener{
		public void onUrlClick(String taskId);
	}
	public static interface OnToActivityListener{
		public void toActivity();
	}

}
