/*
 * Shows a list of Comment replies, one line each. The line is the replier's name, cut to six
 * characters when longer, plus a fixed reply marker in one color, then the reply text in another
 * color. The time is set in a separate text view. replaceReplies is the only method that fills the
 * list, and getItem delegates to getReply.
 */
package com.norreza.weikeparttime.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Package-private, so code in the same package can reach the list without going through
	 * replaceReplies.
	 */
	List<Comment> replies;
	private Context context;
	
	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	public ReplyAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.replies = new ArrayList<>();
	}
	
	/**
	 * Copies the given replies into the adapter's own list and refreshes once.
	 */
	public void replaceReplies(List<Comment> replies) {
		this.replies.clear();
		this.replies.addAll(replies);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return replies.size();
	}

	public Comment getReply(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell replies apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_reply_item, null);
			viewHolder = new ReplyViewHolder(convertView);
		} else {
			viewHolder = (ReplyViewHolder) convertView.getTag();
		}
		Comment reply = getReply(position);
		String userName = reply.getUsername();
		// Names longer than 6 characters keep the first 6 plus three dots. For example, an
		// 8-character name becomes 6 characters plus the dots, 9 in all, while a 6-character name
		// is left as is.
		userName = (userName.length() > 6) ? 
				(userName.substring(0, 6) + "...") : userName;
		SpannableString ss = new SpannableString(userName + "回复：" + reply.getContent());
		// The first span covers the name and marker, from 0 to their combined length, and the
		// second runs from there to the end, so the spans never overlap. With a 9-character shown
		// name and a 3-character marker, the split falls at 12.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_5197c8)), 0, (userName + "回复：").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_464646)), (userName + "回复：").length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.contentText.setText(ss);
		viewHolder.timeText.setText(reply.getTime());
		return convertView;
	}

	/**
	 * Holds the content and time views and tags the row with itself so getView can reuse it.
	 */
	class ReplyViewHolder {
		private TextView contentText;
		private TextView timeText;

		public ReplyViewHolder(View rootView) {
			this.contentText = (TextView) rootView.findViewById(R.id.tv_content);
			this.timeText = (TextView) rootView.findViewById(R.id.tv_time);
			rootView.setTag(this);
		}
	}

}
