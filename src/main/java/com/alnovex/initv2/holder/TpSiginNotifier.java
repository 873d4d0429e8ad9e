package com.alnovex.initv2.holder;

/**
 * Listener of EmkitMaster.tpSiginInfo, which reports nothing yet.
 */
public interface TpSiginNotifier {
}
