/*
 * Gson builds this object from the alerts answer, filling each field from the JSON key named in
 * its @SerializedName. The object only holds data: it has no setters and no logic, and every
 * getter returns its field as is. A key missing from the answer leaves its field null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The alerts dashboard: one count list per alert kind, the expiry counts, the score of the month and
 * the period (d/m/yyyy) the alerts cover.
 */
public class Alerts {

    /**
     * Each list holds AlertsData code and value pairs; a kind absent from the JSON leaves its list
     * null rather than empty, so readers must check before iterating.
     */
    @SerializedName("early")
    ArrayList<AlertsData> early;

    @SerializedName("on_time")
    ArrayList<AlertsData> on_time;

    @SerializedName("delayed")
    ArrayList<AlertsData> delayed;

    @SerializedName("missed")
    ArrayList<AlertsData> missed;

    @SerializedName("harsh_acceleration")
    ArrayList<AlertsData> harsh_acceleration;

    @SerializedName("harsh_braking")
    ArrayList<AlertsData> harsh_braking;

    @SerializedName("rash_turning")
    ArrayList<AlertsData> rash_turning;

    @SerializedName("over_speed")
    ArrayList<AlertsData> over_speed;

    @SerializedName("route_deviation")
    ArrayList<AlertsData> route_deviation;

    @SerializedName("flyover")
    ArrayList<AlertsData> flyover;

    @SerializedName("bypass")
    ArrayList<AlertsData> bypass;

    /**
     * The expiry counts and tot_sch arrive as strings, so a caller has to parse them before doing
     * any arithmetic.
     */
    @SerializedName("rc_exp")
    String rc_exp;

    @SerializedName("permit_exp")
    String permit_exp;

    @SerializedName("tot_sch")
    String tot_sch;

    /**
     * Year, month and score are strings too, stored exactly as the server wrote them.
     */
    @SerializedName("year")
    String year;

    @SerializedName("month")
    String month;

    @SerializedName("score")
    String score;

    /**
     * Nothing here checks or converts the date text, so a differently formatted date passes
     * through unchanged.
     */
    @SerializedName("from_date")
    String from_date;

    @SerializedName("to_date")
    String to_date;

    /**
     * Each list getter returns the held list itself, so a change a caller makes to it is seen by
     * every later reader of this object.
     */
    public ArrayList<AlertsData> getEarly() {
        return early;
    }

    public ArrayList<AlertsData> getOn_time() {
        return on_time;
    }

    public ArrayList<AlertsData> getDelayed() {
        return delayed;
    }

    public ArrayList<AlertsData> getMissed() {
        return missed;
    }

    public ArrayList<AlertsData> getHarsh_acceleration() {
        return harsh_acceleration;
    }

    public ArrayList<AlertsData> getHarsh_braking() {
        return harsh_braking;
    }

    public ArrayList<AlertsData> getRash_turning() {
        return rash_turning;
    }

    public ArrayList<AlertsData> getOver_speed() {
        return over_speed;
    }

    public ArrayList<AlertsData> getRoute_deviation() {
        return route_deviation;
    }

    public ArrayList<AlertsData> getFlyover() {
        return flyover;
    }

    public ArrayList<AlertsData> getBypass() {
        return bypass;
    }

    public String getRc_exp() {
        return rc_exp;
    }

    public String getPermit_exp() {
        return permit_exp;
    }

    public String getTot_sch() {
        return tot_sch;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getScore() {
        return score;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }
}
