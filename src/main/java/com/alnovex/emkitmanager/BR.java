/*
 * Integer ids that data binding uses to name bindable properties, with 0 standing for all.
 */
package com.alnovex.emkitmanager;

/**
 * A data binding class
 */
public class BR {
    public static final int _all = 0;
    public static final int isEditMode = 1;
    public static final int item = 2;
    public static final int text = 3;
}
