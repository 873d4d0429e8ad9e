package com.alnovex.emkitmanager.emkit.holder;

/**
 * The service a user signed in with, as EmkitMaster.logSignInEvent is told.
 */
public enum EmExternalServiceType {
    VENUETIZESERVICE
}
