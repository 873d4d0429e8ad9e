/*
 * Wraps the list of results under search_results and holds it as given, possibly null.
 */
package com.alnovex.chat.holder;

import java.util.ArrayList;

public class EmkitChatSearchResults {

    private ArrayList<EmkitChatResults> results;

    public ArrayList<EmkitChatResults> getResults() {
        return results;
    }

    public void setResults(ArrayList<EmkitChatResults> results) {
        this.results = results;
    }
}
