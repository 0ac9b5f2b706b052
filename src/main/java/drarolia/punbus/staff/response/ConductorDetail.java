package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A conductor of a depot with today's attendance status (p, a, l, od, s or n).
 */
public class ConductorDetail {

    @SerializedName("id_no")
    String id_no;

    @SerializedName("c_name")
    String c_name;

    @SerializedName("c_code")
    String c_code;

    @SerializedName("atd_sts")
    String atd_sts;

    public String getId_no() {
        return id_no;
    }

    public String getC_name() {
        return c_name;
    }

    public String getC_code() {
        return c_code;
    }

    public String getAtd_sts() {
        return atd_sts;
    }
}
