/*
 * Rows of both the veh_track_detail and veh_detail lists in MainResponse have this shape. Gson
 * fills each field from its annotated key and leaves absent keys null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * The tracked position of a vehicle, as the map shows it.
 */
public class VehTrack {

    /**
     * Coordinates arrive as strings, so placing a marker needs them parsed to numbers, and a null
     * or non-numeric value fails at that step.
     */
    @SerializedName("lati")
    String lati;

    @SerializedName("longi")
    String longi;

    /**
     * The key is spelled speedd in the JSON; changing the annotation value would stop Gson from
     * filling this field.
     */
    @SerializedName("speedd")
    String speedd;

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("last_update")
    String last_update;

    @SerializedName("depo_name")
    String depo_name;

    @SerializedName("next_stop")
    String next_stop;

    /**
     * Angle is kept as text like the rest, and nothing here checks its range.
     */
    @SerializedName("angle")
    String angle;

    @SerializedName("vehi_type")
    String vehi_type;

    @SerializedName("route_name")
    String route_name;

    @SerializedName("next_distan")
    String next_distan;

    @SerializedName("current_loc")
    String current_loc;

    public String getLati() {
        return lati;
    }

    public String getLongi() {
        return longi;
    }

    public String getSpeedd() {
        return speedd;
    }

    public String getReg_no() {
        return reg_no;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getDepo_name() {
        return depo_name;
    }

    public String getNext_stop() {
        return next_stop;
    }

    public String getAngle() {
        return angle;
    }

    public String getVehi_type() {
        return vehi_type;
    }

    public String getRoute_name() {
        return route_name;
    }

    public String getNext_distan() {
        return next_distan;
    }

    public String getCurrent_loc() {
        return current_loc;
    }
}
