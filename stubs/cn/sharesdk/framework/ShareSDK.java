// Stand-in for ShareSDK's ShareSDK entry class: hands out stand-in platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Does nothing here, unlike ShareSDK's initSDK, which sets the SDK up.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
