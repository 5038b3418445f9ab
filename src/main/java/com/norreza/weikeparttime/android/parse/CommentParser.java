/*
 * Turns comment JSON into Comment objects, parsing replies recursively. parseComments reads the
 * comments from a wrapper's "data" array and parseCommentArray reads them from a bare array. Both
 * pass each element's text to parseComment, which calls parseCommentArray again for a nested
 * "comments" field. A failure gives null, not a partial result.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.weikeparttime.android.model.Comment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentParser {

    /**
     * One rejected element makes the method return null, even after earlier comments were parsed;
     * an empty "data" array gives an empty list.
     */
    public static ArrayList<Comment> parseComments(String jsonData) {
        ArrayList<Comment> comments = null;
        try {
            JSONObject commentsObject = new JSONObject(jsonData);
            JSONArray array = commentsObject.getJSONArray("data");
            int length = array.length();
            ArrayList<Comment> parsed = new ArrayList<Comment>();
            for (int i = 0; i < length; i++) {
                // getString yields the element's JSON text, which parseComment parses a second
                // time.
                Comment comment = parseComment(array.getString(i));
                if (comment == null) {
                    return null;
                } else {
                    parsed.add(comment);
                }
            }
            comments = parsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comments;
    }

    public static ArrayList<Comment> parseCommentArray(String jsonData) {
        ArrayList<Comment> comments = null;
        try {
            JSONArray array = new JSONArray(jsonData);
            int length = array.length();
            ArrayList<Comment> parsed = new ArrayList<Comment>();
            for (int i = 0; i < length; i++) {
                Comment comment = parseComment(array.getString(i));
                if (comment == null) {
                    return null;
                } else {
                    parsed.add(comment);
                }
            }
            comments = parsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comments;
    }

    public static Comment parseComment(String commentJson) {
        Comment comment = null;
        try {
            comment = new Comment();
            JSONObject commentObject = new JSONObject(commentJson);
            comment.setCommentId(commentObject.getString("comment_id"));
            comment.setUid(commentObject.getString("uid"));
            comment.setUsername(commentObject.getString("username"));
            comment.setContent(commentObject.getString("content"));
            comment.setPic(commentObject.getString("pic"));
            comment.setTimeDesc(commentObject.getString("time_desc"));
            comment.setPusername(commentObject.getString("pusername"));
            comment.setEmployer(commentObject.getString("employer"));
            // The test is on the raw text, so the word anywhere, even inside content, enters here.
            // When the key is absent, optString gives "", parsing that fails and the replies are
            // set to null while the parent comment is kept; the same happens when any reply fails.
            if (commentJson.contains("comments")) {
                comment.setComments(parseCommentArray(commentObject.optString("comments")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            comment = null;
        }


        return comment;
    }
}
