// Plain stand-in for the UnionPay payment plug-in's pay screen (com.unionpay.uppay), which is not
// served. A billing stand-in: it never pays and answers "cancel" at once.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
