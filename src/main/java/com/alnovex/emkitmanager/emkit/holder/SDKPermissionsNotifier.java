/*
 * Callback pair with no arguments, so a failure carries no reason.
 */
package com.alnovex.emkitmanager.emkit.holder;

/**
 * Result of EmkitMaster.getSDKPermissions.
 */
public interface SDKPermissionsNotifier {

    void onSuccess();

    void onFailure();
}
