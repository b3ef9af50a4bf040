/*
 * Bundles the settings for navigation (API key, style URL, a route, zoom limits and default, a
 * default map center, a destination, a start point and the routing server's address) and moves
 * them between Android components as a Parcelable. Instances come from the Lombok builder, which
 * keeps the defaults below, or constructors. The parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package io.zenvetix.navigation.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Parcelable.Creator;

import org.zenvetix.android.geometry.LatLng;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class ZenveTixNavigationSettings implements Parcelable {

    String apiKey;
    String styleUrl;
    Route route;
    double maxZoom;
    double minZoom;
    @Builder.Default
    double defaultZoom = 15;
    @Builder.Default
    LatLng defaultCenter = new LatLng(31.90472, 35.20414);
    LatLng destination = null;
    LatLng fromLocation = null;
    @Builder.Default
    String routingServerUrl = "https://api.routing.example/";

    public ZenveTixNavigationSettings(Parcel in) {
        this.apiKey = in.readString();
        this.styleUrl = in.readString();
        // route may be null. writeParcelable records a null marker that readParcelable turns back
        // into null, so a missing route round-trips as null.
        this.route = in.readParcelable(Route.class.getClassLoader());
        this.maxZoom = in.readDouble();
        this.minZoom = in.readDouble();
        this.defaultZoom = in.readDouble();
        // destination and fromLocation start as null and may stay null. They round-trip the same
        // way, and the class loader lets the parcel find LatLng's Creator.
        this.defaultCenter = in.readParcelable(LatLng.class.getClassLoader());
        this.destination = in.readParcelable(LatLng.class.getClassLoader());
        this.fromLocation = in.readParcelable(LatLng.class.getClassLoader());
        this.routingServerUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.apiKey);
        parcel.writeString(this.styleUrl);
        // The flags argument is passed unchanged to each nested parcelable.
        parcel.writeParcelable(this.route, i);
        parcel.writeDouble(this.maxZoom);
        parcel.writeDouble(this.minZoom);
        parcel.writeDouble(this.defaultZoom);
        parcel.writeParcelable(this.defaultCenter, i);
        parcel.writeParcelable(this.destination, i);
        parcel.writeParcelable(this.fromLocation, i);
        parcel.writeString(this.routingServerUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZenveTixNavigationSettings> CREATOR = new Creator<ZenveTixNavigationSettings>() {
        @Override
        public ZenveTixNavigationSettings createFromParcel(Parcel in) {
            return new ZenveTixNavigationSettings(in);
        }

        @Override
        public ZenveTixNavigationSettings[] newArray(int size) {
            return new ZenveTixNavigationSettings[size];
        }
    };

}
