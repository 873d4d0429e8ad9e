/*
 * Holds one optional listener, set through setOnEditTextImeBackListener, and checks each key in
 * onKeyPreIme before the input method handles it.
 */
package com.alnovex.venuewallet.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alnovex.venuewallet.model.EditTextImeBackListener;

/**
 * An EditText that tells its listener when the keyboard is closed with the back key.
 */
public class EcommerceCustomEntry extends EditText {

    private EditTextImeBackListener onImeBack;

    public EcommerceCustomEntry(Context context) {
        super(context);
    }

    public EcommerceCustomEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Fires only when the back key is released, so one press notifies once. With no listener
        // set, nothing is called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null) {
            onImeBack.onImeBack();
        }
        // The key still goes on to the default handling, so the keyboard closes as usual; the
        // listener only observes the key and does not consume it.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        onImeBack = listener;
    }
}
