package com.alnovex.emvenue.pwa.tickets.model;

import java.io.Serializable;

/** The access page's options: the native sign-in choices. */
public class Options implements Serializable {
    private NativeOptions nativeOptions;

    public NativeOptions getNativeOptions() { return nativeOptions; }
}
