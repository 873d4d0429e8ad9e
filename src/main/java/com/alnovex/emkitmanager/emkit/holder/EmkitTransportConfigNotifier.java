package com.alnovex.emkitmanager.emkit.holder;

/**
 * Answer of EmkitMaster.getTransportConfig: the app's transport options as JSON.
 */
public interface EmkitTransportConfigNotifier {

    void onTransportConfigSuccess(String config);

    void onTransportConfigFailure();
}
