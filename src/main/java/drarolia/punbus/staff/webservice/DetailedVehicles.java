/*
 * One entry of the vehicles array; each JSON key is bound by @SerializedName to a String field of
 * the same name and read through getters.
 */
package drarolia.punbus.staff.webservice;

import com.google.gson.annotations.SerializedName;

public class DetailedVehicles {
    /**
     * Every value stays a String, so install_date keeps the date text exactly as the server sends
     * it, unparsed.
     */
    @SerializedName("install_date")
    String install_date;

    public String getVeh_id() {
        return veh_id;
    }

    public String getReg_no() {
        return reg_no;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getInstall_date() {
        return install_date;
    }

    public String getDepo_name() {
        return depo_name;
    }

    @SerializedName("veh_id")
    String veh_id;

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("type")
    String type;

    @SerializedName("status")
    String status;

    @SerializedName("depo_name")
    String depo_name;
}
