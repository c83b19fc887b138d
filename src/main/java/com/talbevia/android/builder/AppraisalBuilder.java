/*
 * Turns one appraisal JSON object into an Appraisal, copying its text fields and handing its
 * images and comments arrays to the gallery and comment builders through BuilderUnit.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Appraisal;

import org.json.JSONObject;

public class AppraisalBuilder extends BaseBuilder<Appraisal> {

    @Override
    protected Appraisal onBuild(JSONObject json) {
        Appraisal appraisal = new Appraisal();
        appraisal.setId(json.optString("id"));
        appraisal.setTitle(json.optString("title"));
        appraisal.setBrief(json.optString("brief"));
        appraisal.setAddTime(json.optString("add_time"));
        appraisal.setUserId(json.optString("uid"));
        appraisal.setUserName(json.optString("user_name"));
        appraisal.setUserHead(json.optString("img_head"));
        // If the response omits images, the appraisal still gets a list, only an empty one.
        appraisal.setImages(BuilderUnit.build(GalleryBuilder.class, json.optJSONArray("images")));
        appraisal.setComments(BuilderUnit.build(CommentBuilder.class, json.optJSONArray("comments")));
        return appraisal;
    }

}
