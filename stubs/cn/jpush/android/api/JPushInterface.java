// Stand-in for the JPush push SDK's JPushInterface: no push service exists here, so the lifecycle
// calls do nothing; the broadcast action and extra names are those the push receiver reads.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * Does nothing here, unlike the JPush SDK, where onResume and onPause report app usage
     * statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
