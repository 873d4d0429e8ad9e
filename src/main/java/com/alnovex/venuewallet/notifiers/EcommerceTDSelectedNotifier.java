package com.alnovex.venuewallet.notifiers;

/**
 * Told when an event is ticked for a discount transfer.
 */
public interface EcommerceTDSelectedNotifier {

    void selectedTd(String tdNumber, boolean isSelected);
}
