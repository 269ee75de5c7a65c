/*
 * Carries a profile id and its alias id as the body of the alias mapping request; being
 * Parcelable, it can also travel in an Intent or Bundle.
 */
package norriza.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileIdAliasData implements Parcelable {
    String profile_id;
    String alias_id;

    public ProfileIdAliasData(String profile_id, String alias_id) {
        this.profile_id = profile_id;
        this.alias_id = alias_id;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping either order would
     * exchange the profile and alias ids.
     */
    protected ProfileIdAliasData(Parcel in) {
        profile_id = in.readString();
        alias_id = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only two strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(profile_id);
        dest.writeString(alias_id);
    }

    public static final Parcelable.Creator<ProfileIdAliasData> CREATOR = new Parcelable.Creator<ProfileIdAliasData>() {
        @Override
        public ProfileIdAliasData createFromParcel(Parcel in) {
            return new ProfileIdAliasData(in);
        }

        @Override
        public ProfileIdAliasData[] newArray(int size) {
            return new ProfileIdAliasData[size];
        }
    };
}
