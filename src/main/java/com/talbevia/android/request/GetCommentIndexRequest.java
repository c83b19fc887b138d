/*
 * Fetches one page of comments from "/v1/comment/index". The setters store the page, type and id,
 * and onBuildRequest reads those fields when it packs them into the JSON body, so the setters must
 * run before the body is built. onRequestSuccess parses the reply object's "page" and "entries"
 * into a Page and a Comment list. It then hands both to the listener in one onSuccess call.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.CommentBuilder;
import com.talbevia.android.builder.PageBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentIndexRequest extends BaseRequest<GetCommentIndexRequest.OnFinishedListener> {
	/**
	 * Stays 0 until setPage is called, so an unset page goes out as "page": 0.
	 */
	private int mPage;
	private String mType;
	private String mId;

	public GetCommentIndexRequest() {
		super("/v1/comment/index", 0);
	}

	public void setPage(int page) {
		mPage = page;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setId(String id) {
		mId = id;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("page", mPage);
		// If type or id was never set, the value is null and org.json removes that key instead of
		// sending a null value.
		request.put("type", mType);
		request.put("id", mId);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// Only a body that is not a JSON object throws here. Both keys below are read with opt*,
		// so a missing "page" or "entries" gives null to BuilderUnit.build rather than a
		// JSONException.
		JSONObject obj = new JSONObject(response.getBody());
		Page page = BuilderUnit.build(PageBuilder.class,
				obj.optJSONObject("page"));
		List<Comment> commentList = BuilderUnit.build(CommentBuilder.class,
				obj.optJSONArray("entries"));
		mListener.onSuccess(response, page, commentList);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response, Page page,
				List<Comment> commentList);
	}
}
