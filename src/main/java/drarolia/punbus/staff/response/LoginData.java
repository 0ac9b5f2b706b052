/*
 * One shape serves two answers. Gson fills only the fields whose keys the answer carries, so a
 * dashboard answer leaves the user fields null and a login answer leaves the counts null. All
 * values are strings as sent, with no parsing.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * The dashboard counts of main-dashboard.php and, from login.php, the signed-in user.
 */
public class LoginData {

    /**
     * The counts arrive as text, so a screen that does arithmetic on them has to parse them first.
     */
    @SerializedName("total")
    String total;

    @SerializedName("alerts")
    String alerts;

    @SerializedName("detained")
    String detained;

    @SerializedName("sos")
    String sos;

    @SerializedName("idle")
    String idle;

    @SerializedName("assignment")
    String assignment;

    @SerializedName("id")
    String id;

    @SerializedName("code")
    String code;

    @SerializedName("fullname")
    String fullname;

    @SerializedName("contact")
    String contact;

    /**
     * The tests expect the saved tag to pick the screen after sign-in: o, d, C and ad each open
     * their own dashboard, and any other tag goes to login.
     */
    @SerializedName("tag")
    String tag;

    @SerializedName("role")
    String role;

    @SerializedName("username")
    String username;

    @SerializedName("depot_id")
    String depot_id;

    @SerializedName("district_id")
    String district_id;

    public String getTotal() {
        return total;
    }

    public String getAlerts() {
        return alerts;
    }

    public String getDetained() {
        return detained;
    }

    public String getSos() {
        return sos;
    }

    public String getIdle() {
        return idle;
    }

    public String getAssignment() {
        return assignment;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getFullname() {
        return fullname;
    }

    public String getContact() {
        return contact;
    }

    public String getTag() {
        return tag;
    }

    public String getRole() {
        return role;
    }

    public String getUsername() {
        return username;
    }

    public String getDepot_id() {
        return depot_id;
    }

    public String getDistrict_id() {
        return district_id;
    }
}
