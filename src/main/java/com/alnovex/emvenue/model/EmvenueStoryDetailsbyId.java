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

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getCategory() { return category; }
    public String getContentType() { return contentType; }
    public String getSummary() { return summary; }
    public String getBody() { return body; }
    public String getImageUrl() { return imageUrl; }
    public String getPublishedDate() { return publishedDate; }
}
