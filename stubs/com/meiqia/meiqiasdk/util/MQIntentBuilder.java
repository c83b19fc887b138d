// Stand-in for the Meiqia customer-service SDK's MQIntentBuilder: builds the intent of the SDK's
// chat screen by class name. No chat service exists here; Robolectric records the started intent.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

public class MQIntentBuilder {
    private static final String CHAT_ACTIVITY = "com.meiqia.meiqiasdk.activity.MQConversationActivity";

    private Context mContext;

    public MQIntentBuilder(Context context) {
        mContext = context;
    }

    public Intent build() {
        return new Intent().setClassName(mContext, CHAT_ACTIVITY);
    }
}
