package com.alnovex.emvenue.model;

/** A story of the content server's feed (story/{key}, story/{key}/{id}). */
public class EmvenueStoryDetailsbyId {
    private String id;
    private String title;
    private String category;
    private String contentType;
    private String summary;
    private String body;
    private String imageUrl;
    private String publishedDate;
}
