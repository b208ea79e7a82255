// Plain stand-in for the UnionPay payment plug-in's UPPayAssistEx (com.unionpay), which is not
// served. It starts the stand-in PayActivity for a result; that activity always answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", tn);
        activity.startActivityForResult(intent, 10);
    }
}
