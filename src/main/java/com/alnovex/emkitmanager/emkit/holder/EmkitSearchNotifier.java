package com.alnovex.emkitmanager.emkit.holder;

/**
 * Answer of EmkitMaster.getSearchResults: the server's page of results as JSON.
 */
public interface EmkitSearchNotifier {

    void onSearchSuccess(String results);

    void onSearchFailure();
}
