/*
 * Copies one comment object into a Comment. Every value, including the ids, the type and add_time,
 * is read as a string, so an absent key gives an empty string. The related id, image and title are
 * copied alongside the author's id, name and head image.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Comment;

import org.json.JSONObject;

public class CommentBuilder extends BaseBuilder<Comment> {

    @Override
    protected Comment onBuild(JSONObject json) {
        Comment comment = new Comment();
        comment.setId(json.optString("comment_id"));
        comment.setType(json.optString("comment_type"));
        comment.setUserId(json.optString("uid"));
        comment.setUserName(json.optString("user_name"));
        comment.setUserHead(json.optString("user_head"));
        comment.setContent(json.optString("content"));
        comment.setAddTime(json.optString("add_time"));
        comment.setRelatedId(json.optString("related_id"));
        comment.setRelatedImage(json.optString("related_image"));
        comment.setRelatedTitle(json.optString("related_title"));
        return comment;
    }

}
