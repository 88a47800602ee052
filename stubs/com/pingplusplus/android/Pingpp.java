/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android), a billing service that is not
 * served. createPayment starts PaymentActivity for a result with REQUEST_CODE_PAYMENT; on its own
 * it always answers unpaid.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1688;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("charge", charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
