// Stand-in for the Alipay SDK's PayTask, a billing service: pay() answers "not paid" (status 6001,
// cancelled by the user) unless a test called setPaid(true), which makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean sPaid;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: makes later payments answer paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * Returns at once without any payment screen, whereas Alipay's PayTask blocks until the user
     * finishes and must run off the main thread.
     */
    public String pay(String orderInfo) {
        if (sPaid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
