package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A route row: the route list, the RC expiry list (reg_no, date) and the permit expiry list
 * (route_name, exp_date, src_time, dept_time). Dates are yyyy-MM-dd.
 */
public class RouteDetail {

    @SerializedName("id_no")
    String id_no;

    @SerializedName("route_name")
    String route_name;

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("date")
    String date;

    @SerializedName("exp_date")
    String exp_date;

    @SerializedName("src_time")
    String src_time;

    @SerializedName("dept_time")
    String dept_time;

    public String getId_no() {
        return id_no;
    }

    public String getRoute_name() {
        return route_name;
    }

    public String getReg_no() {
        return reg_no;
    }

    public String getDate() {
        return date;
    }

    public String getExp_date() {
        return exp_date;
    }

    public String getSrc_time() {
        return src_time;
    }

    public String getDept_time() {
        return dept_time;
    }
}
