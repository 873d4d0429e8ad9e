package com.alnovex.emvenue.model;

/** An event tag with its id (tags/{id}?name=). */
public class EmvenueEventTagIds {
    private String tagId;
    private String name;
}
