/*
 * Carries one tracked event as a Parcelable, so it can travel as an Intent extra. Its
 * package-private fields are read directly by EventsData.
 */
package norriza.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tracked event, as sent in the events list of EventsData.
 */
public class Event implements Parcelable {
    int layout_id;
    String event_id;
    String type;

    public Event(int layout_id, String event_id, String type) {
        this.layout_id = layout_id;
        this.event_id = event_id;
        this.type = type;
    }

    /**
     * Fields are read in the order writeToParcel writes them: an int, then two strings; changing
     * one order without the other shifts every later field.
     */
    protected Event(Parcel in) {
        layout_id = in.readInt();
        event_id = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layout_id);
        dest.writeString(event_id);
        dest.writeString(type);
    }

    /**
     * Android requires this CREATOR field to rebuild Events from a parcel, for example from an
     * Intent extra.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
