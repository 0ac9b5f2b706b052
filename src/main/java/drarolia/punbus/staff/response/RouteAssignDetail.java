/*
 * Gson fills rows of a route's assignment or of the depot summary from the JSON keys. Setters
 * exist only for the trip fields, so depot name, percentage, cur_time, entry status and both names
 * come only from the server.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * One trip of a route's assignment (the driver, conductor and bus set for it), or in the summary
 * one depot with the percentage of its trips that are assigned. The natural order is ascending by
 * the integer part of the percentage, as the comparators of AssignmentDetail compare.
 */
public class RouteAssignDetail implements Comparable<RouteAssignDetail> {

    @SerializedName("depo_name")
    String depo_name;

    @SerializedName("percentage")
    String percentage;

    @SerializedName("cur_time")
    String cur_time;

    @SerializedName("s_no")
    String s_no;

    @SerializedName("src_dep_timings")
    String src_dep_timings;

    @SerializedName("dest_dep_timings")
    String dest_dep_timings;

    @SerializedName("trip_id")
    String trip_id;

    @SerializedName("entry_status")
    String entry_status;

    @SerializedName("c_id")
    String c_id;

    @SerializedName("d_id")
    String d_id;

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("remarks")
    String remarks;

    @SerializedName("d_name")
    String d_name;

    @SerializedName("c_name")
    String c_name;

    /**
     * A public no-argument constructor lets a row be built in code and filled through the setters;
     * Gson can also create instances through it.
     */
    public RouteAssignDetail() {
    }

    public String getDepo_name() {
        return depo_name;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getCur_time() {
        return cur_time;
    }

    public String getS_no() {
        return s_no;
    }

    public String getSrc_dep_timings() {
        return src_dep_timings;
    }

    public String getDest_dep_timings() {
        return dest_dep_timings;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public String getEntry_status() {
        return entry_status;
    }

    public String getC_id() {
        return c_id;
    }

    public String getD_id() {
        return d_id;
    }

    public String getReg_no() {
        return reg_no;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getD_name() {
        return d_name;
    }

    public String getC_name() {
        return c_name;
    }

    public void setS_no(String s_no) {
        this.s_no = s_no;
    }

    public void setSrc_dep_timings(String src_dep_timings) {
        this.src_dep_timings = src_dep_timings;
    }

    public void setDest_dep_timings(String dest_dep_timings) {
        this.dest_dep_timings = dest_dep_timings;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Only the digits before the first dot are compared. For example, "87.50" against "9.3" gives
     * 87 - 9 = 78, so 87.50 sorts after 9.3, where a string comparison would put it first. "45.9"
     * and "45.1" compare as equal.
     */
    @Override
    public int compareTo(RouteAssignDetail other) {
        // A null percentage throws NullPointerException. A value with nothing before the dot, such
        // as ".5", or with other text there throws NumberFormatException, so every row to be
        // sorted needs a numeric percentage.
        return Integer.parseInt(percentage.split("\\.")[0]) - Integer.parseInt(other.percentage.split("\\.")[0]);
    }
}
