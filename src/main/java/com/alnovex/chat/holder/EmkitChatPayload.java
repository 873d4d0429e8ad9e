/*
 * Holds one chat reply as the chat screen uses it: the server's messages and response_meta_data,
 * plus two fields that the client fills in later. Only response_meta_data and the two event fields
 * have setters; messages can only be read. Each getter returns the stored object itself, so a
 * caller that edits the returned map or list edits this payload.
 */
package com.alnovex.chat.holder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A reply: its messages (msg_type TEXT carries msg_content as HTML) and its search results. The
 * chat fragment fills eventHashMap and eventPayloadKey when it groups event results by title.
 */
public class EmkitChatPayload {

    private List<Message> messages;
    private EmkitChatResponseMetaData response_meta_data;
    /**
     * Maps an event title to the results that share that title.
     */
    private HashMap<String, ArrayList<EmkitChatResults>> eventHashMap;
    /**
     * HashMap iteration order is unspecified, so this list is where an order of the map's keys can
     * be kept.
     */
    private ArrayList<String> eventPayloadKey;

    public List<Message> getMessages() {
        return messages;
    }

    public EmkitChatResponseMetaData getResponse_meta_data() {
        return response_meta_data;
    }

    public void setResponse_meta_data(EmkitChatResponseMetaData response_meta_data) {
        this.response_meta_data = response_meta_data;
    }

    public HashMap<String, ArrayList<EmkitChatResults>> getEventHashMap() {
        return eventHashMap;
    }

    public void setEventHashMap(HashMap<String, ArrayList<EmkitChatResults>> eventHashMap) {
        this.eventHashMap = eventHashMap;
    }

    public ArrayList<String> getEventPayloadKey() {
        return eventPayloadKey;
    }

    public void setEventPayloadKey(ArrayList<String> eventPayloadKey) {
        this.eventPayloadKey = eventPayloadKey;
    }

    public static class Message {
        private String msg_type;
        private String msg_content;

        public String getMsg_type() {
            return msg_type;
        }

        public String getMsg_content() {
            return msg_content;
        }
    }
}
