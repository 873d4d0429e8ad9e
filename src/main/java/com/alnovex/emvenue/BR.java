/*
 * Holds fixed integer ids for binding variable names, starting at zero.
 */
package com.alnovex.emvenue;

public class BR {
    public static final int _all = 0;

    public static final int isEditMode = 1;

    public static final int item = 2;

    public static final int text = 3;
}
