/*
 * Holds one latitude/longitude pair, which Gson fills from the "lat" and "lng" JSON keys and which
 * can be passed between Android components as a Parcelable. getLatitude/setLatitude and
 * getLongitude/setLongitude read and write the same two fields.
 */
package io.zenvetix.navigation.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Parcelable.Creator;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class LatitLng implements Parcelable {

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    /**
     * Reads lat before lng to match writeToParcel. Changing the order on either side alone would
     * swap the coordinates without any error.
     */
    public LatitLng(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LatitLng> CREATOR = new Creator<LatitLng>() {
        @Override
        public LatitLng createFromParcel(Parcel in) {
            return new LatitLng(in);
        }

        @Override
        public LatitLng[] newArray(int size) {
            return new LatitLng[size];
        }
    };


    public double getLatitude() {
        return lat;
    }

    public void setLatitude(double latitude) {
        lat = latitude;
    }

    public double getLongitude() {
        return lng;
    }

    public void setLongitude(double longitude) {
        lng = longitude;
    }
}
