package com.alnovex.initv2.holder;


/**
 * Gets the outcome of EmkitInitMaster.initEmkit.
 */
public interface EmkitInternalInitNotifier {

    void emkitInitSuccess();

    void emkitInitFailure();
}
