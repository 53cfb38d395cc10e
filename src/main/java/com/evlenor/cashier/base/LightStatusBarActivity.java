/*
 * Activity base that sets the status bar to white through StatusBarUtils once the base onCreate
 * has run.
 */
package com.evlenor.cashier.base;

import android.os.Bundle;

import com.evlenor.cashier.e.StatusBarUtils;

public class LightStatusBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarWhite(this);
    }
}
