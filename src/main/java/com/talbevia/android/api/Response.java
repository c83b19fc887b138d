/*
 * Holds one API reply as values set once in the constructor. There are no setters, so a Response
 * never changes after it is made, and the body stays raw text until parsed.
 */
package com.talbevia.android.api;

/**
 * One reply of the API: its code (0 for success), a message for the user, and the JSON text of
 * its body.
 */
public class Response {

    private int code;
    private String message;
    private String body;

    public Response(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }
}
