package com.alnovex.emvenue.tickets;

import java.util.ArrayList;

/** An event's ride-share or navigation settings: the title and the apps offered (uber, lyft, waze, native). */
public class EmkitTransportConfig {
    private String title;
    private ArrayList<String> providers;

    public String getTitle() { return title; }
}
