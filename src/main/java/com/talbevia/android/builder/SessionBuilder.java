/*
 * Builds a Session from two strings in the login or register reply.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.Session;

import org.json.JSONObject;

/**
 * Maps the login or register reply: the user id and the session id.
 */
public class SessionBuilder extends BaseBuilder<Session> {

    @Override
    protected Session onBuild(JSONObject json) {
        Session session = new Session();
        session.setUid(json.optString("uid"));
        // HttpManager.setSession later sends this sid as the bearer token.
        session.setSid(json.optString("sid"));
        return session;
    }

}
