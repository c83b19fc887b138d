/*
 * Sends a user's avatar, nickname, sex and birthday as a flat JSON body to the user-info update
 * endpoint, and on success calls the listener with the response. setUser must be called first,
 * because onBuildRequest calls the user's getters directly.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoRequest
		extends BaseRequest<UpdateUserInfoRequest.OnFinishedListener> {

	private User mUser;

	public UpdateUserInfoRequest() {
		super("/v1/user/update_user_info", 1);
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject requestBody = new JSONObject();
		// When a getter returns a null object, org.json's put removes that key, so the body leaves
		// the field out instead of sending it as null.
		requestBody.put("avatar", this.mUser.getAvatar());
		requestBody.put("nick_name", this.mUser.getNickName());
		requestBody.put("sex", this.mUser.getSex());
		requestBody.put("birthday", this.mUser.getBirthday());
		return requestBody;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		this.mListener.onSuccess(response);
	}

	public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
		public void onSuccess(Response response);
	}

}
