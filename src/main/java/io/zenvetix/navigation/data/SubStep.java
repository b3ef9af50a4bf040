/*
 * Holds one segment of a route. Gson fills its fields from JSON by their serialized names, and
 * Parcelable lets the segment pass between Android components. The Parcel constructor and
 * writeToParcel must handle the fields in the same order. getInstructionIcon turns the instruction
 * text into a short code and falls back to "c". equals compares only the two endpoints, and
 * getLength measures the straight-line gap between them through Utility.distance.
 */
package io.zenvetix.navigation.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.zenvetix.navigation.utils.Utility;

import java.util.Locale;
import java.util.Optional;

public class SubStep implements Parcelable {
    @SerializedName("bearing")
    public int bearing;

    @SerializedName("distance")
    public int distance;

    @SerializedName("pk")
    public int pk;

    @SerializedName("instruction")
    public String instruction = null;

    @SerializedName("maxSpeed")
    public float maxSpeed;

    @SerializedName("fclass")
    public String fclass;

    @SerializedName("tunnel")
    public String tunnel;

    @SerializedName("bridge")
    public String bridge;

    @SerializedName("start")
    public LatitLng start;

    @SerializedName("end")
    public LatitLng end;

    @SerializedName("isInstructionPlayed")
    public boolean isInstructionPlayed = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
     * other shifts every later value into the wrong field.
     */
    public SubStep(Parcel in) {
        start = in.readParcelable(LatitLng.class.getClassLoader());
        end = in.readParcelable(LatitLng.class.getClassLoader());
        bearing = in.readInt();
        distance = in.readInt();
        pk = in.readInt();
        instruction = in.readString();
        maxSpeed = in.readFloat();
        fclass = in.readString();
        tunnel = in.readString();
        bridge = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        isInstructionPlayed = in.readByte() != 0;
    }

    /**
     * Leaves every field at its Java default: numbers 0, isInstructionPlayed false, and start, end
     * and the strings null until something sets them.
     */
    public SubStep() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeInt(bearing);
        dest.writeInt(distance);
        dest.writeInt(pk);
        dest.writeString(instruction);
        dest.writeFloat(maxSpeed);
        dest.writeString(fclass);
        dest.writeString(tunnel);
        dest.writeString(bridge);
        dest.writeByte((byte) (isInstructionPlayed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances.
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<SubStep> CREATOR = new Creator<SubStep>() {
        @Override
        public SubStep createFromParcel(Parcel in) {
            return new SubStep(in);
        }

        @Override
        public SubStep[] newArray(int size) {
            return new SubStep[size];
        }
    };

    /**
     * Matching is case-insensitive through toLowerCase, so "Turn-Left" gives "tl". Any text not
     * listed, such as "straight", gives "c". A null argument would throw, which is why
     * getInstructionIcon checks before calling.
     */
    private String getInstruction(String instruction) {
        switch (instruction.toLowerCase()) {
            case "start":
                return "s";
            case "stay-left":
                return "stl";
            case "stay-right":
                return "str";
            case "merge-to-main-road":
                return "mtmr";
            case "exit-roundabout":
                return "er";
            case "u-turn":
                return "ut";
            case "roundabout-exit-number-1":
                return "r1";
            case "roundabout-exit-number-2":
                return "r2";
            case "roundabout-exit-number-3":
                return "r3";
            case "roundabout-exit-number-4":
                return "r4";
            case "roundabout-exit-number-5":
                return "r5";
            case "roundabout-exit-number-6":
                return "r6";
            case "roundabout-exit-number-7":
                return "r7";
            case "roundabout-exit-number-8":
                return "r8";
            case "turn-right-turn-left":
                return "trtl";
            case "turn-right-turn-right":
                return "trtr";
            case "turn-left-turn-right":
                return "tltr";
            case "turn-left-turn-left":
                return "tltl";
            case "take-exit-on-right":
                return "ter";
            case "take-exit-on-left":
                return "tel";
            case "slight-right":
                return "sr";
            case "turn-right":
                return "tr";
            case "slight-left":
                return "sl";
            case "turn-left":
                return "tl";
            case "turn-around":
                return "ta";
            default:
                return "c";
        }
    }

    public String getInstructionIcon() {
        String instr = "c";
        // A null or empty instruction skips the lookup and keeps "c", so the result is never null.
        if (instruction != null && !instruction.isEmpty()) {
            instr = getInstruction(instruction);
        }
        return instr;
    }

    /**
     * Two segments are equal when their start points and their end points are equal under
     * LatitLng.equals. Bearing, distance, instruction and the other fields are ignored. The other
     * object's start and end must be non-null.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof SubStep) {
            SubStep step = (SubStep) obj;
            return step.start.equals(start) && step.end.equals(end);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the start and end points alone, as equals is. For example, 10.5 + 20.2 + 10.6
        // + 20.3 = 61.6 becomes 61.
        return (int) (start.getLongitude() + start.getLatitude() + end.getLongitude() + end.getLatitude());
    }

    /**
     * Locale.ENGLISH keeps a period as the decimal mark whatever the device locale is. %f prints
     * six decimals, with the start "lat,lon" on one line and the end on the next.
     */
    public String toString() {
        return String.format(Locale.ENGLISH, "%f,%f\n%f,%f",
                start.getLatitude(), start.getLongitude(),
                end.getLatitude(), end.getLongitude());
    }

    public String getStart(){
        // Plain concatenation uses Java's default double text rather than the fixed six decimals
        // used by toString.
        return start.getLatitude() + "," + start.getLongitude();
    }

    public String getEnd(){
        return end.getLatitude() + "," + end.getLongitude();
    }

    public int getLength(){
        // The two filters empty the Optional when start or end is null, so the method returns 0
        // instead of throwing. Otherwise the result from Utility.distance is truncated to an int.
        return Optional.of(this)
                .filter(it -> Optional.of(it)
                        .map(it2 -> it2.start)
                        .map(LatitLng::getLatitude).isPresent())
                .filter(it -> Optional.of(it)
                        .map(it2 -> it2.end)
                        .map(LatitLng::getLatitude).isPresent())
                .map(it -> (int) Utility.distance(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude()))
                .orElse(0);
    }
}
