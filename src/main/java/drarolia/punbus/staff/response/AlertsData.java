package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * One alert count of the alerts dashboard: the alert code (HA, HB, RT, OS, RD, FO, BP) and its
 * value.
 */
public class AlertsData {

    @SerializedName("code")
    String code;

    @SerializedName("value")
    String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
