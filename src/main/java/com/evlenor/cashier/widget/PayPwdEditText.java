package com.evlenor.cashier.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.evlenor.cashier.e.KeyboardUtil;

/**
 * Numeric password field of fixed length. The listener gets the text once every digit is in.
 */
public class PayPwdEditText extends EditText {

    /**
     * Called when the entered text reaches the password length.
     */
    public interface OnTextFinishListener {
        void onFinish(String text);
    }

    private OnTextFinishListener onTextFinishListener;

    public PayPwdEditText(Context context) {
        super(context);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the background, limits input to pwdLength hidden digits, sets the text colour
     * (a colour resource) and size (sp), and starts watching for a complete entry. The split
     * line is not drawn, so its width and colour are not used.
     */
    public void initStyle(int bgResId, int pwdLength, float splitLineWidth, int splitLineColor,
                          int pwdColor, int pwdTextSize) {
        setBackgroundResource(bgResId);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setTextColor(ContextCompat.getColor(getContext(), pwdColor));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdTextSize);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == pwdLength && onTextFinishListener != null) {
                    onTextFinishListener.onFinish(s.toString());
                }
            }
        });
    }

    public void setOnTextFinishListener(OnTextFinishListener l) {
        this.onTextFinishListener = l;
    }

    public void clearText() {
        setText("");
    }

    public void showKeyboard() {
        requestFocus();
        KeyboardUtil.showKeyboard(this);
    }
}
