package com.alnovex.emvenue.mobileordering.model;

/** A seat of a row. */
public class InSeatRowSeats {
    private int seatId;
    private String seatName;

    public int getSeatId() { return seatId; }
    public String getSeatName() { return seatName; }
}
