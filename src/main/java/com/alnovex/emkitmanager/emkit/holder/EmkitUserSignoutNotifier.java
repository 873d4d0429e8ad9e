/*
 * Callback pair carrying no data: signoutSuccess or signoutFailed.
 */
package com.alnovex.emkitmanager.emkit.holder;

/**
 * Result of EmkitMaster.logSignedOutEvent.
 */
public interface EmkitUserSignoutNotifier {

    void signoutSuccess();

    void signoutFailed();
}
