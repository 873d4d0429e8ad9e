package com.alnovex.emvenue.utils;

import android.content.Context;

/** The access page's handler, which EmkitMaster creates for the getting-in screen. */
public class VZAccessPageHandler {

    public VZAccessPageHandler(Context context) {
    }
}
