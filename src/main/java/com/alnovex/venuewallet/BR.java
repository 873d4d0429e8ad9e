/*
 * Fixed integer ids for bound names, with _all as zero.
 */
package com.alnovex.venuewallet;

public class BR {

  public static final int _all = 0;

  public static final int isEditMode = 1;

  public static final int item = 2;

  public static final int text = 3;
}
