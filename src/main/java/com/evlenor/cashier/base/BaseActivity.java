/*
 * Common AppCompatActivity base for the SDK screens; onCreate adds no behaviour of its own.
 */
package com.evlenor.cashier.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
