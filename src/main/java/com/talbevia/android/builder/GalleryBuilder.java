/*
 * Copies a gallery entry's min_img and max_img strings; used for goods galleries and appraisal
 * images.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Gallery;

import org.json.JSONObject;

public class GalleryBuilder extends BaseBuilder<Gallery> {

    @Override
    protected Gallery onBuild(JSONObject json) {
        Gallery gallery = new Gallery();
        gallery.setMinImage(json.optString("min_img"));
        gallery.setMaxImage(json.optString("max_img"));
        return gallery;
    }

}
