/*
 * Declares the custom permission name used for push message delivery.
 */
package com.talbevia.android;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.talbevia.android.permission.JPUSH_MESSAGE";
    }
}
