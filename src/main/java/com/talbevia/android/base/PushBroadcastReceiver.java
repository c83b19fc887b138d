/*
 * Receives JPush broadcasts and routes each one by its action string to a private handler. Only
 * the notification-opened handler does anything: it starts the splash screen and passes along the
 * notification's extra payload.
 */
package com.talbevia.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talbevia.android.activity.SplashActivity;

import cn.jpush.android.api.JPushInterface;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The constant is the receiver of equals, so an intent with a null action matches no
        // branch instead of throwing; unrecognised actions are ignored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            registration(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            receivedNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            openedNotification(context, bundle);
        }
    }

    private void registration(Context context, Bundle bundle) {

    }

    private void receivedNotification(Context context, Bundle bundle) {

    }

    private void openedNotification(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("notification", bundle.getString(JPushInterface.EXTRA_EXTRA));
        // Required because this context is a receiver, not an activity, and an activity started
        // from outside an activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
