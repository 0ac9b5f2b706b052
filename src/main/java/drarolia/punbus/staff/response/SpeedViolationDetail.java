/*
 * Gson maps each element of speed_violation_details to one instance by the annotated keys, and the
 * getters return the strings unchanged.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the speed violation report.
 */
public class SpeedViolationDetail {

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("d_name")
    String d_name;

    /**
     * Speed is text, not a number, so comparing or sorting by it needs parsing first.
     */
    @SerializedName("speed")
    String speed;

    @SerializedName("location")
    String location;

    @SerializedName("alert_time")
    String alert_time;

    public String getReg_no() {
        return reg_no;
    }

    public String getD_name() {
        return d_name;
    }

    public String getSpeed() {
        return speed;
    }

    public String getLocation() {
        return location;
    }

    public String getAlert_time() {
        return alert_time;
    }
}
