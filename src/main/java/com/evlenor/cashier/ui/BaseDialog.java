/*
 * Base for the cashier's sheet dialogs. Subclasses supply a height and a side, and the side picks
 * the entry animation style in onCreate. onStart then sizes the window to full width at that
 * height and anchors it to the bottom.
 */
package com.evlenor.cashier.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evlenor.cashier.R;

public abstract class BaseDialog extends DialogFragment {
    /**
     * The host activity, assigned in onCreate; it is null before that.
     */
    protected Context context;

    protected abstract int getHeight();

    protected DialogSide getSide() {
        return DialogSide.BOTTOM;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        int style;
        switch(getSide()){
            case BOTTOM:
                style = R.style.BottomToTopDialog;
                break;
            case RIGHT:
                style = R.style.RightToLeftDialog;
                break;
            default:
                style = R.style.BottomToTopDialog;
                break;
        }
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Gravity is BOTTOM for either side; only the animation style differs between RIGHT and
        // BOTTOM.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    public enum DialogSide{
        BOTTOM,RIGHT;
    }
}
