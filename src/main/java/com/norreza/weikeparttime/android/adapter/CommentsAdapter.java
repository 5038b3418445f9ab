/*
 * Shows a list of comments, each with an avatar, a name with suffix, a time, its content and a
 * nested list of replies. getView binds the comment row, then bindReplies fills the row's
 * ExpandListView with a fresh ReplyAdapter, or hides it when there are no replies. Taps go to a
 * CommentListener and are routed by comparing the poster's uid with the current user id from
 * SharedManager. The user's own comments and replies go to onCommentClick or onReplyLongClick, and
 * other people's go to onReplyClick. The add and remove methods change the comment list or one
 * comment's replies and then redraw.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.Comment;
import com.norreza.weikeparttime.android.widget.ExpandListView;

import java.util.ArrayList;
import java.util.List;

/*
 *  评论列表适配器
 */
public class CommentsAdapter extends BaseAdapter {
    public interface CommentListener {
        void onReplyClick(int position, int index, Comment reply);
        void onCommentClick(int position, Comment comment);
        void onReplyLongClick(int position, int index, Comment reply);
    }

    public class CommentViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ExpandListView repliesView;
        private View rootView;

        public CommentViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.comments_img);
            nameView = (TextView) view.findViewById(R.id.comments_name);
            timeView = (TextView) view.findViewById(R.id.comments_time);
            contentView = (TextView) view.findViewById(R.id.comments_content);
            repliesView = (ExpandListView) view.findViewById(R.id.reply_listview);
            rootView = view.findViewById(R.id.com_root);
            view.setTag(this);
        }
    }
    /**
     * Supplies the current user's id, which both click handlers compare against the uid of the
     * tapped comment or reply.
     */
    private final SharedManager sharedManager;

    private LayoutInflater inflater;
    private ArrayList<Comment> comments;
    private Context context;
    private CommentListener listener;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        comments = new ArrayList<>();
        sharedManager = SharedManager.getInstance(context);
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments.clear();
        addComments(comments);
    }

    public void clearComments() {
        this.comments.clear();
        notifyDataSetChanged();
    }

    public void addComments(ArrayList<Comment> items) {
        comments.addAll(items);
        notifyDataSetChanged();
    }

    public void prependComment(Comment comment) {
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void removeComment(int position) {
        this.comments.remove(position);
        notifyDataSetChanged();
    }

    public void addReply(int position, Comment reply) {
        // The reply goes to the front of the comment's reply list, so reply indexes saved earlier
        // shift by one; getReplies must not return null here.
        comments.get(position).getReplies().add(0, reply);
        notifyDataSetChanged();
    }

    public void removeReply(int position, int index) {
        comments.get(position).getReplies().remove(index);
        notifyDataSetChanged();
    }

    public Comment getCommentAt(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    public Comment getComment(int index) {
        return comments.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Every comment reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        final Comment comment = comments.get(position);

        CommentViewHolder viewHolder;

        if (converView == null) {
            // Inflated without a parent, so the layout root's layout_* attributes from the XML are
            // not applied.
            converView = inflater.inflate(R.layout.layout_comments_item, null);
            viewHolder = new CommentViewHolder(converView);
        } else {
            viewHolder = (CommentViewHolder) converView.getTag();
        }

        GlideImageLoad.loadInRound(context, comment.getAvatar(), viewHolder.avatarView, 5, 66);

        // The username and getNameSuffix are joined directly, with no separator.
        viewHolder.nameView.setText(comment.getUsername() + comment.getNameSuffix());
        viewHolder.timeView.setText(comment.getTime());

        // equals is called on getReplyName, so it must not be null. An empty reply name shows just
        // the content; otherwise the content is prefixed by comments_send_hint formatted with the
        // reply name plus a colon.
        if (comment.getReplyName().equals("")) {
            viewHolder.contentView.setText(comment.getContent());
        } else {
            viewHolder.contentView.setText(context.getString(R.string.comments_send_hint, comment.getReplyName() + ":") + comment.getContent());
        }
        //绑定点击监听器
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    // A new handler is set on each bind so it captures this row's position and
                    // comment; a tap on the user's own comment goes to onCommentClick.
                    if (comment.getUid().equals(sharedManager.getUser_Id())){
                        listener.onCommentClick(position, comment);
                    } else {
                        // For someone else's comment, the comment's position is passed as both
                        // position and index, unlike reply taps, where index is the reply's place
                        // in the reply list.
                        listener.onReplyClick(position, position, comment);
                    }
                }
            }
        });

        bindReplies(viewHolder.repliesView, position);

        return converView;
    }

    private void bindReplies(ExpandListView lv, final int position) {
        List<Comment> replies = getComment(position).getReplies();
        // Made visible first because a recycled row may still have it hidden from an earlier
        // comment with no replies.
        lv.setVisibility(View.VISIBLE);
        if (replies != null && replies.size() > 0) {
            // A new ReplyAdapter is built on each bind so the nested list shows this comment's
            // current replies.
            final ReplyAdapter replyAdapter = new ReplyAdapter(context);
            replyAdapter.replaceReplies(replies);
            lv.setAdapter(replyAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    Comment reply = replyAdapter.getReply(index);
                    if (listener != null) {
                        if (reply.getUid().equals(sharedManager.getUser_Id())) {
                            // A plain item tap on the user's own reply is reported through
                            // onReplyLongClick.
                            listener.onReplyLongClick(position, index, reply);
                        } else {
                            listener.onReplyClick(position, index, reply);
                        }
                    }
                }
            });
        } else {
            lv.setVisibility(View.GONE);
        }
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }
}
