/*
 * Told whether a permission request succeeded or failed, with no detail.
 */
package com.alnovex.emvenue.holder;

public interface PermissionNotifier {
    void onPermissionSuccess();

    void onPermissionFailure();
}
