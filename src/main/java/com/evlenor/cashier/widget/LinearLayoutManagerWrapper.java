/*
 * Adds nothing to LinearLayoutManager; the single constructor keeps its default vertical,
 * non-reversed layout.
 */
package com.evlenor.cashier.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for the channel list.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }
}
