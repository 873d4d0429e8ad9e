package com.alnovex.emkitmanager.emkit.holder;

import com.alnovex.initv2.model.EmkitErrorCode;

/**
 * Told when EmkitMaster.displayEmView cannot show the view asked for.
 */
public interface EmviewDisplayNotifier {

    void failure(EmkitErrorCode errorCode);
}
