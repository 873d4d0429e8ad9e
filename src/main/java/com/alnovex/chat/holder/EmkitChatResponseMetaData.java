/*
 * Plain holder of a reply's search results and its three template texts, each with a getter and
 * setter that store or return the value as given. Every field starts null and nothing here checks
 * or fills it.
 */
package com.alnovex.chat.holder;

/**
 * A reply's search results with the heading, body and footer texts that frame them.
 */
public class EmkitChatResponseMetaData {

    /**
     * Results sit two levels down: this field and its results list can each be null.
     */
    private EmkitChatSearchResults search_results;
    /**
     * Heading, body and footer texts are kept unprocessed.
     */
    private String response_heading_template;
    private String response_template;
    private String response_footer_template;

    public EmkitChatSearchResults getSearch_results() {
        return search_results;
    }

    public void setSearch_results(EmkitChatSearchResults search_results) {
        this.search_results = search_results;
    }

    public String getResponse_heading_template() {
        return response_heading_template;
    }

    public void setResponse_heading_template(String response_heading_template) {
        this.response_heading_template = response_heading_template;
    }

    public String getResponse_template() {
        return response_template;
    }

    public void setResponse_template(String response_template) {
        this.response_template = response_template;
    }

    public String getResponse_footer_template() {
        return response_footer_template;
    }

    public void setResponse_footer_template(String response_footer_template) {
        this.response_footer_template = response_footer_template;
    }
}
