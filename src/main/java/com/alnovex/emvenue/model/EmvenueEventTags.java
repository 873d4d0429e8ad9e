package com.alnovex.emvenue.model;

import java.util.ArrayList;

/** The app's event tags (tags/{id}). */
public class EmvenueEventTags {
    private ArrayList<EmvenueEventTagIds> tags;
}
