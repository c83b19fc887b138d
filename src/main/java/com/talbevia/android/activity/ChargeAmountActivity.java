/*
 * Reads a charge amount, passes it as a string extra to ChargePayActivity and closes this screen;
 * an empty entry shows an alert instead.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talbevia.android.R;
import com.talbevia.android.util.AppUtils;

public class ChargeAmountActivity extends BaseActivity {

    private EditText mEditAmount;

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mBtnChargeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only emptiness after trimming is checked, with no number parsing here. So "  " shows
            // the alert, while "abc" is passed on as "abc".
            String amount = mEditAmount.getText().toString().trim();
            if (TextUtils.isEmpty(amount)) {
                AppUtils.showAlertDialog(ChargeAmountActivity.this, R.string.charge_amount_hint);
            } else {
                Intent intent = new Intent(ChargeAmountActivity.this, ChargePayActivity.class);
                intent.putExtra("amount", amount);
                startActivity(intent);

                // Finishing after the start removes this screen from the back stack, so going back
                // from the pay screen skips it.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_amount);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        Button btnCharge = (Button) findViewById(R.id.btn_charge);
        btnCharge.setOnClickListener(mBtnChargeOnClickListener);

        mEditAmount = (EditText) findViewById(R.id.edit_amount);
    }
}
