package com.alnovex.emvenue.model;

/** An event category of the app (categories/{id}). */
public class EmvenueEventCategoriesList {
    private String categoryId;
    private String name;
}
