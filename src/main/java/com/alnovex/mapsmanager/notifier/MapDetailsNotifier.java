package com.alnovex.mapsmanager.notifier;

import com.alnovex.mapsmanager.holder.Maps;

/**
 * Listener of MapAPIService: A map location with its levels.
 */
public interface MapDetailsNotifier {
    void mapDetailsSuccess(Maps maps);

    void mapDetailsFailure();
}
