package com.alnovex.initv2.holder;

/**
 * Listener of the maps module's ordering map (EmkitMapsMaster.getMapForOrdering), which declares
 * its callbacks.
 */
public interface EmkitMapOrderNotifier {
}
