/*
 * One ticket entry, carried between screens either as a Parcelable list or as a Serializable
 * extra. The parcel constructor reads the fields in the order writeToParcel writes them: three
 * strings, then the typed seat list. Changing one side without the other corrupts every field that
 * follows.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.holder;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/** A ticket entry of the patron: an event on a date with its seats (items). */
public class EmvenueTpMyTickets implements Parcelable, Serializable {
    private String eventName;
    private String venueName;
    private String itemDateTime;
    private ArrayList<EmvenueTpTicketItem> items;

    public EmvenueTpMyTickets() {
    }

    /**
     * The read order must mirror writeToParcel exactly: event, venue, date, then the items.
     */
    protected EmvenueTpMyTickets(Parcel in) {
        eventName = in.readString();
        venueName = in.readString();
        itemDateTime = in.readString();
        items = in.createTypedArrayList(EmvenueTpTicketItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventName);
        dest.writeString(venueName);
        dest.writeString(itemDateTime);
        // A null list is written as a null marker, and createTypedArrayList reads it back as null,
        // so null items survive a round trip.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmvenueTpMyTickets> CREATOR = new Creator<EmvenueTpMyTickets>() {
        @Override
        public EmvenueTpMyTickets createFromParcel(Parcel in) {
            return new EmvenueTpMyTickets(in);
        }

        @Override
        public EmvenueTpMyTickets[] newArray(int size) {
            return new EmvenueTpMyTickets[size];
        }
    };

    public String getEventName() { return eventName; }
    public String getVenueName() { return venueName; }
    public String getItemDateTime() { return itemDateTime; }
    public ArrayList<EmvenueTpTicketItem> getItems() { return items; }

    /**
     * A null items list counts as 0 seats, otherwise the list size; the entries list rows show
     * this count.
     */
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
}
