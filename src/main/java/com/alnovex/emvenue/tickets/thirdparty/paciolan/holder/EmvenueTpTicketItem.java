/*
 * One seat, carried between screens in parcels or as a serialized object. Three flags drive the
 * cart screens. Transferable and pending post-sale activity decide whether the scan screen lets
 * the seat be ticked. Selected marks the seats that are in the cart, which are the only ones the
 * cart screen lists.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.holder;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One seat of a ticket entry: its id, place, barcode and whether it may be transferred. */
public class EmvenueTpTicketItem implements Parcelable, Serializable {
    private String ticketId;
    private String section;
    private String row;
    private String seat;
    private String barcode;
    private boolean transferable;
    private boolean hasPendingPostSaleActivity;
    /**
     * Set in the server's cart answer; the cart screen lists only seats where this is true.
     */
    private boolean selected;

    public EmvenueTpTicketItem() {
    }

    /**
     * The fields are read in the order writeToParcel writes them: five strings, then three flag
     * bytes.
     */
    protected EmvenueTpTicketItem(Parcel in) {
        ticketId = in.readString();
        section = in.readString();
        row = in.readString();
        seat = in.readString();
        barcode = in.readString();
        // Each flag is one byte: 1 is written for true and 0 for false, and any nonzero byte reads
        // back as true.
        transferable = in.readByte() != 0;
        hasPendingPostSaleActivity = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticketId);
        dest.writeString(section);
        dest.writeString(row);
        dest.writeString(seat);
        dest.writeString(barcode);
        dest.writeByte((byte) (transferable ? 1 : 0));
        dest.writeByte((byte) (hasPendingPostSaleActivity ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmvenueTpTicketItem> CREATOR = new Creator<EmvenueTpTicketItem>() {
        @Override
        public EmvenueTpTicketItem createFromParcel(Parcel in) {
            return new EmvenueTpTicketItem(in);
        }

        @Override
        public EmvenueTpTicketItem[] newArray(int size) {
            return new EmvenueTpTicketItem[size];
        }
    };

    public String getTicketId() { return ticketId; }
    public String getSection() { return section; }
    public String getRow() { return row; }
    public String getSeat() { return seat; }
    public String getBarcode() { return barcode; }
    public boolean isTransferable() { return transferable; }
    public boolean isHasPendingPostSaleActivity() { return hasPendingPostSaleActivity; }
    public boolean isSelected() { return selected; }
}
