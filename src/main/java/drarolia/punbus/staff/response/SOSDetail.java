/*
 * Gson fills one instance for each element of the SOS list, binding each field to its
 * @SerializedName key. Every value, the time included, stays as the server's text, and a missing
 * key leaves its field null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * One SOS call: the bus, who called, from where and when.
 */
public class SOSDetail {

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("name")
    String name;

    @SerializedName("contact")
    String contact;

    @SerializedName("location")
    String location;

    @SerializedName("sos_time")
    String sos_time;

    public String getReg_no() {
        return reg_no;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getLocation() {
        return location;
    }

    public String getSos_time() {
        return sos_time;
    }
}
