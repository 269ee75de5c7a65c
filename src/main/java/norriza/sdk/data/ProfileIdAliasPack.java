/*
 * Carries a profile id together with its alias id as a Parcelable, so the pair can be written to a
 * Parcel and rebuilt from one. Both strings are written and read in one fixed order.
 */
package norriza.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileIdAliasPack implements Parcelable {
    String profile_id;
    String alias_id;

    public ProfileIdAliasPack(String profile_id, String alias_id) {
        this.profile_id = profile_id;
        this.alias_id = alias_id;
    }

    /**
     * Reads profile_id and then alias_id, the same order that writeToParcel writes them. If either
     * side's order changed, the two ids would come back swapped.
     */
    protected ProfileIdAliasPack(Parcel in) {
        profile_id = in.readString();
        alias_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(profile_id);
        dest.writeString(alias_id);
    }

    public static final Creator<ProfileIdAliasPack> CREATOR = new Creator<ProfileIdAliasPack>() {
        @Override
        public ProfileIdAliasPack createFromParcel(Parcel in) {
            return new ProfileIdAliasPack(in);
        }

        @Override
        public ProfileIdAliasPack[] newArray(int size) {
            return new ProfileIdAliasPack[size];
        }
    };
}
