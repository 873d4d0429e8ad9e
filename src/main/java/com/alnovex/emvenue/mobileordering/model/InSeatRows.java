package com.alnovex.emvenue.mobileordering.model;

import java.util.ArrayList;

/** A row of a section with its seats. */
public class InSeatRows {
    private int rowId;
    private String rowName;
    private ArrayList<InSeatRowSeats> seats;

    public int getRowId() { return rowId; }
    public String getRowName() { return rowName; }
    public ArrayList<InSeatRowSeats> getSeats() { return seats; }
}
