package com.alnovex.venuewallet.model;

/**
 * Told when the keyboard is closed with back.
 */
public interface EditTextImeBackListener {

    void onImeBack();
}
