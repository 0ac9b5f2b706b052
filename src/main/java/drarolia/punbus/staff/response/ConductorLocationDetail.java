/*
 * Gson fills this from one element of the server's JSON list, matching each field to the key in
 * its @SerializedName. The getters return those strings unchanged, and a key the server leaves out
 * stays null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A conductor on a schedule that starts within the next two hours.
 */
public class ConductorLocationDetail {

    @SerializedName("rt_name")
    String rt_name;

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("name")
    String name;

    @SerializedName("code")
    String code;

    @SerializedName("schedule_time")
    String schedule_time;

    public String getRt_name() {
        return rt_name;
    }

    public String getReg_no() {
        return reg_no;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getSchedule_time() {
        return schedule_time;
    }
}
