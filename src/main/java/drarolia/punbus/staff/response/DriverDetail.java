package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A driver of a depot with today's attendance status (p, a, l, od, s or n).
 */
public class DriverDetail {

    @SerializedName("id_no")
    String id_no;

    @SerializedName("d_name")
    String d_name;

    @SerializedName("d_code")
    String d_code;

    @SerializedName("atd_sts")
    String atd_sts;

    public String getId_no() {
        return id_no;
    }

    public String getD_name() {
        return d_name;
    }

    public String getD_code() {
        return d_code;
    }

    public String getAtd_sts() {
        return atd_sts;
    }
}
