/*
 * Plain Gson holder: each field is filled from the JSON key named in its @SerializedName, the
 * getters only read, and keys the answer lacks leave their fields null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * One alert row of the alert reports (route deviation and the detailed alerts).
 */
public class AlertDetail {

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("d_name")
    String d_name;

    @SerializedName("location")
    String location;

    /**
     * Kept as the server's text; nothing here parses or checks the time.
     */
    @SerializedName("alert_time")
    String alert_time;

    @SerializedName("route_name")
    String route_name;

    public String getReg_no() {
        return reg_no;
    }

    public String getD_name() {
        return d_name;
    }

    public String getLocation() {
        return location;
    }

    public String getAlert_time() {
        return alert_time;
    }

    public String getRoute_name() {
        return route_name;
    }
}
