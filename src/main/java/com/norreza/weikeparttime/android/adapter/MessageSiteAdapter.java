/*
 * Backs a chat list with one ordered list of ChatMessage rows and a second list, selectedMessages,
 * for multi-select. getItemViewType splits the rows into received and sent layouts. toggleSelect
 * changes a row's selectState and adds or removes that row in selectedMessages. getSelectedIds and
 * removeSelected then read that list. getView binds the text, date, choose icon and avatar for
 * each row and forwards avatar, resend and long-click taps to listeners set from outside. Every
 * method that changes the rows ends with notifyDataSetChanged so the list redraws.
 */
package com.norreza.weikeparttime.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat-style message rows with two layouts: received and sent. getSelectState() drives the choose
 * icon: 0 is unselected, 1 is selected, and any other value hides it.
 */
public class MessageSiteAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * View-type codes returned by getItemViewType and switched on in getView. BaseAdapter needs
	 * every returned type to lie between 0 and getViewTypeCount() minus one.
	 */
	private final int TYPE_RECEIVE = 0;
	private final int TYPE_SEND = 1;
	private final int TYPE_OTHER = 2;
	
	/**
	 * Rows in display order. Every position argument in this adapter indexes into this list.
	 */
	private List<ChatMessage> messages = new ArrayList<>();
	/**
	 * Filled only by toggleSelect, in the order rows were switched on, so getSelectedIds returns
	 * ids in that same order.
	 */
	private ArrayList<ChatMessage> selectedMessages;
	
	private ChooseListener chooseListener;
	/**
	 * getView calls the resend and long-click listeners without a null check, so set them before
	 * rows that can fire them are shown. The choose listener is checked for null.
	 */
	private ResendListener resendListener;
	private LongClickListener longClickListener;
	
	public MessageSiteAdapter(Context context) {
		this.context = context;
		selectedMessages = new ArrayList<>();
	}
	
	/**
	 * Flips a row between selectState 0 and 1 and keeps selectedMessages in step. A row in any
	 * other select state is left untouched. pos must be a valid index.
	 */
	public void toggleSelect(int pos) {
		if (messages.get(pos).getSelectState() == 0) {
			messages.get(pos).setSelectState(1);
			selectedMessages.add(messages.get(pos));
		} else if (messages.get(pos).getSelectState() == 1) {
			messages.get(pos).setSelectState(0);
			// remove(Object) drops the first entry equal to this row under ChatMessage equality.
			selectedMessages.remove(messages.get(pos));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Only each row's selectState changes; selectedMessages is left as it is.
	 */
	public void setAllSelected(int state) {
		int len = messages.size();
		for (int i = 0; i < len; i ++) {
			// A state of 0 shows every choose icon as unselected, 1 shows all as selected, and any
			// other value hides every icon in getView.
			messages.get(i).setSelectState(state);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by List.remove(Object), so matching follows ChatMessage equality. selectedMessages
	 * itself is not emptied here; clearSelected does that.
	 */
	public void removeSelected() {
		for (ChatMessage message : selectedMessages) {
			// A selected row that is no longer in messages is simply not found by remove(Object),
			// and the list stays unchanged.
			messages.remove(message);
		}
		notifyDataSetChanged();
	}
	
	public void clearSelected() {
		if (selectedMessages != null) {
			selectedMessages.clear();
		}
	}
	
	/**
	 * The ids come from getMsgId(), the field the send and reply results write.
	 */
	public List<Integer> getSelectedIds() {
		// The ids follow toggle order, and an empty selection yields an empty list.
		List<Integer> ids = new ArrayList<>();
		for (ChatMessage message : selectedMessages) {
			ids.add(message.getMsgId());
		}
		return ids;
	}
	
	public ChatMessage getMessage(int position) {
		return messages.get(position);
	}
	
	public void setResendListener(ResendListener listener) {
		this.resendListener = listener;
	}
	public void setChooseListener(ChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}
	public void setLongClickListener(LongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
	
	public interface ResendListener {
		void onResend(int position);
	}
	public interface ChooseListener {
		void onChoose(int position);
	}
	public interface LongClickListener {
		void onMessageLongClick(int pos, View view);
	}
	
	public int getMessageId(int position) {
		return messages.get(position).getMsgId();
	};
	
	public void addMessage(ChatMessage message) {
		messages.add(message);
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts the batch at the top in its given order and shifts existing rows down by the batch
	 * size. For example, with 3 rows and a batch of 2, the old row 0 moves to position 2.
	 */
	public void addMessagesFirst(List<ChatMessage> messages) {
		this.messages.addAll(0, messages);
		notifyDataSetChanged();
	}
	public void addMessages(List<ChatMessage> messages) {
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}
	
	/**
	 * Clears, then appends through addMessages, so the swap fires one notifyDataSetChanged.
	 * selectedMessages is not touched.
	 */
	public void replaceMessages(List<ChatMessage> messages) {
		this.messages.clear();
		addMessages(messages);
	}
	
	/**
	 * Removes by index with List.remove(int), so pos must be within 0 to size minus one.
	 */
	public void removeMessage(int position) {
		messages.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a row's id changes whenever rows are inserted or removed
		// above it.
		return position;
	}
	
	//必须定义HolderType的数量
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		ChatMessage msg = messages.get(position);
		// isMine 0 gives the received layout; any other value gives the sent one.
		if(msg.getIsMine() == 0) {
			return TYPE_RECEIVE;
		}
		return TYPE_SEND;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReceiveViewHolder receiveHolderTag;
		SendViewHolder sendHolderTag;
		switch (getItemViewType(position)) {
		case TYPE_RECEIVE:
			if (convertView == null) {
				// Passing parent with attachToRoot false applies the parent's layout params, and
				// the ListView still adds the row itself.
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_site_receive, parent, false);
				receiveHolderTag = new ReceiveViewHolder(convertView);
			} else {
				receiveHolderTag = (ReceiveViewHolder) convertView.getTag();
			}
			receiveHolderTag.contentText.setText(messages.get(position).getContent());
			receiveHolderTag.contentText.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					longClickListener.onMessageLongClick(position, v);
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
			// An empty time text hides the date line.
			if (messages.get(position).getTimeText().equals("")) {
				receiveHolderTag.dateText.setVisibility(View.GONE);
			} else {
				receiveHolderTag.dateText.setVisibility(View.VISIBLE);
				receiveHolderTag.dateText.setText(messages.get(position).getTimeText());
			}
			// Every branch sets both visibility and image, because a recycled icon keeps whatever
			// it showed for its previous row.
			int selectState = messages.get(position).getSelectState();
			if (selectState == 0) {
				receiveHolderTag.chooseIcon.setVisibility(View.VISIBLE);
				receiveHolderTag.chooseIcon.setImageResource(R.mipmap.weixuanding);
			} else if (selectState == 1) {
				receiveHolderTag.chooseIcon.setVisibility(View.VISIBLE);
				receiveHolderTag.chooseIcon.setImageResource(R.mipmap.xuanding);
			} else {
				receiveHolderTag.chooseIcon.setVisibility(View.GONE);
			}
			// The avatar click is forwarded only when the shop id is non-empty and not "0".
			receiveHolderTag.avatarIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chooseListener != null 
							&& !messages.get(position).getShopId().isEmpty() 
							&& !messages.get(position).getShopId().equals("0")) 
						chooseListener.onChoose(position);
				}
			});
			// The avatar is loaded on every bind, so a recycled row never keeps the previous row's
			// picture.
			GlideImageLoad.loadDefault(context, messages.get(position).getAvatarUrl(), receiveHolderTag.avatarIcon);
			break;
		case TYPE_SEND:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_site_send, parent, false);
				sendHolderTag = new SendViewHolder(convertView);
			} else {
				sendHolderTag = (SendViewHolder) convertView.getTag();
			}
			sendHolderTag.contentText.setText(messages.get(position).getContent());
			// The holder is copied into a final local so the anonymous listener can read it. Its
			// contentText is the same view that receives the long click.
			final SendViewHolder holder = sendHolderTag;
			sendHolderTag.contentText.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					longClickListener.onMessageLongClick(position, holder.contentText);
					return false;
				}
			});
			if (messages.get(position).getTimeText().equals("")) {
				sendHolderTag.dateText.setVisibility(View.GONE);
			} else {
				sendHolderTag.dateText.setVisibility(View.VISIBLE);
				sendHolderTag.dateText.setText(messages.get(position).getTimeText());
			}
			int selectState2 = messages.get(position).getSelectState();
			if (selectState2 == 0) {
				sendHolderTag.chooseIcon.setVisibility(View.VISIBLE);
				sendHolderTag.chooseIcon.setImageResource(R.mipmap.weixuanding);
			} else if (selectState2 == 1) {
				sendHolderTag.chooseIcon.setVisibility(View.VISIBLE);
				sendHolderTag.chooseIcon.setImageResource(R.mipmap.xuanding);
			} else {
				sendHolderTag.chooseIcon.setVisibility(View.GONE);
			}
			// A sendState of 1 hides the fail icon and any other value shows it. Tapping the icon
			// asks resendListener to resend this position.
			if (messages.get(position).getSendState() == 1) {
				sendHolderTag.failIcon.setVisibility(View.GONE);
			} else {
				sendHolderTag.failIcon.setVisibility(View.VISIBLE);
			}
			sendHolderTag.failIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resendListener.onResend(position);
				}
			});
			GlideImageLoad.loadDefault(context, messages.get(position).getAvatarUrl(), sendHolderTag.avatarIcon);
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Caches the received layout's views and stores itself as the row's tag, so later binds skip
	 * findViewById.
	 */
	private class ReceiveViewHolder {
		private TextView contentText;
		private TextView dateText;
		private ImageView chooseIcon;
		private ImageView avatarIcon;
		public ReceiveViewHolder(View rootView) {
			this.contentText = (TextView) rootView.findViewById(R.id.tv_msg_site_receive);
			this.dateText = (TextView) rootView.findViewById(R.id.tv_date_site_receive);
			this.chooseIcon = (ImageView) rootView.findViewById(R.id.iv_choose_msg_receive);
			this.avatarIcon = (ImageView) rootView.findViewById(R.id.iv_icon_msg_receive);
			rootView.setTag(this);
		}
	}
	
	/**
	 * Same pattern as the received holder, plus the fail icon, which only the sent layout has.
	 */
	private class SendViewHolder {
		private TextView contentText;
		private TextView dateText;
		private ImageView chooseIcon;
		private ImageView failIcon;
		private ImageView avatarIcon;
		public SendViewHolder(View rootView) {
			this.contentText = (TextView) rootView.findViewById(R.id.tv_msg_site_send);
			this.dateText = (TextView) rootView.findViewById(R.id.tv_date_site_send);
			this.chooseIcon = (ImageView) rootView.findViewById(R.id.iv_choose_msg_send);
			this.failIcon = (ImageView) rootView.findViewById(R.id.iv_msg_send_fail);
			this.avatarIcon = (ImageView) rootView.findViewById(R.id.icon_msg_site_send);
			rootView.setTag(this);
		}
	}

}
