package com.alnovex.emkitmanager.emkit.holder;

/**
 * Result of the SDK's permission screen (EmkitPermissionActivity), as EmkitMaster waits for it.
 */
public interface EmkitPermissionsNotifier {

    void onSuccess();

    void onFailure();
}
