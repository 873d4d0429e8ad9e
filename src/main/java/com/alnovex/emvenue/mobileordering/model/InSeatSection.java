/*
 * One seating section: its id, its name and its rows, each row holding its seats; it has getters
 * only and no setters.
 */
package com.alnovex.emvenue.mobileordering.model;

import java.util.ArrayList;

/** A seating section with its rows. */
public class InSeatSection {
    private int sectionId;
    private String sectionName;
    private ArrayList<InSeatRows> rows;

    public int getSectionId() { return sectionId; }
    public String getSectionName() { return sectionName; }
    public ArrayList<InSeatRows> getRows() { return rows; }
}
