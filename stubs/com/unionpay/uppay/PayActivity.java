/* Stand-in for the UnionPay payment plugin (not served by any registry): its payment screen; it answers the pay_result UPPayAssistEx gave it and closes. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", getIntent().getStringExtra("pay_result"));
        setResult(RESULT_OK, data);
        finish();
    }
}
