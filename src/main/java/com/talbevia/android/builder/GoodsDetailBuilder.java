/*
 * Builds the goods detail model from a title and nested parts: a goods, a brand and a share
 * object, plus lists of other goods, gallery images, comments and attributes.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.GoodsDetail;

import org.json.JSONObject;

public class GoodsDetailBuilder extends BaseBuilder<GoodsDetail> {

    @Override
    protected GoodsDetail onBuild(JSONObject json) {
        GoodsDetail goodsDetail = new GoodsDetail();
        goodsDetail.setTitle(json.optString("title"));
        goodsDetail.setGoods(BuilderUnit.build(GoodsBuilder.class, json.optJSONObject("goods")));
        goodsDetail.setBrand(BuilderUnit.build(BrandBuilder.class, json.optJSONObject("brand")));
        goodsDetail.setShare(BuilderUnit.build(ShareBuilder.class, json.optJSONObject("share")));
        // Each array key yields an empty list when missing, while each object key above yields
        // null, so callers must check the single parts but can always iterate the lists.
        goodsDetail.setOtherList(BuilderUnit.build(GoodsBuilder.class, json.optJSONArray("other")));
        goodsDetail.setGalleryList(BuilderUnit.build(GalleryBuilder.class, json.optJSONArray("goods_gallery")));
        goodsDetail.setCommentList(BuilderUnit.build(CommentBuilder.class, json.optJSONArray("comment")));
        goodsDetail.setAttributeList(BuilderUnit.build(AttributeBuilder.class, json.optJSONArray("attr")));
        return goodsDetail;
    }

}
