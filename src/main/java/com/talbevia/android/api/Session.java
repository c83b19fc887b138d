/*
 * Keeps the user id and the session id as two separate strings; nothing here checks that both are
 * set or cleared together.
 */
package com.talbevia.android.api;

/**
 * The logged-in user id and the session id sent with each request. Both are null when logged out.
 */
public class Session {

    private String uid;
    private String sid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
