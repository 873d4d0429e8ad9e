package com.alnovex.mapsmanager.notifier;

import com.alnovex.mapsmanager.holder.Maps;

import java.util.ArrayList;

/**
 * Listener of MapAPIService: Several map locations at once.
 */
public interface MultipleMapsNotifier {
    void multipleMapDetailsSuccess(ArrayList<Maps> maps);

    void multipleMapDetailsFailure();
}
