/*
 * Describes one route, with its distance, duration, numeric id, route type and an ordered list of
 * sub-steps. Gson reads it from the JSON keys in the annotations, and Android passes it as a
 * Parcelable. The parcel layout is distance, duration, id, type name and then the steps, and both
 * sides must keep that order.
 */
package io.zenvetix.navigation.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Parcelable.Creator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class Route implements Parcelable {

    @SerializedName("distance")
    double distance;

    @SerializedName("subSteps")
    private List<SubStep> subSteps = new ArrayList<SubStep>();

    @SerializedName("duration")
    private double duration;

    @SerializedName("id")
    int id;

    @SerializedName("routeType")
    private RouteType routeType;

    public Route(Parcel in) {
        distance = in.readDouble();
        duration = in.readDouble();
        id = in.readInt();
        // The type travels as its enum name. Null is written when it is unset and stays null on
        // reading, and valueOf throws if the name is not in RouteType.
        String enumValue = in.readString();
        if (enumValue != null) {
            routeType = RouteType.valueOf(enumValue);
        }
        // readList adds into the list it is given, so reading starts from a fresh empty list.
        // SubStep's class loader lets the parcel rebuild each element.
        subSteps = new ArrayList<>();
        in.readList(subSteps, SubStep.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(distance);
        dest.writeDouble(duration);
        dest.writeInt(id);
        String enumValue = null;
        if (routeType != null) {
            enumValue = routeType.name();
        }
        dest.writeString(enumValue);
        dest.writeList(subSteps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };
}
