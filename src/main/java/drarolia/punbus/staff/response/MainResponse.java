/*
 * Every call answers with this one shape. Gson fills only the lists whose keys appear in the JSON
 * and leaves the rest null, so a caller reads type first and then the one list its request fills.
 * Several keys share a row type: veh_track_detail and veh_detail both give VehTrack, get_eta_list
 * and stop_details give StopsDetails, and get_eta and get_etd give Station.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

import drarolia.punbus.staff.webservice.DetailedVehicles;

import java.util.ArrayList;

/**
 * The answer of every Call<MainResponse>: type 1 = data, 0 = none or refused, and the list that
 * the call fills. A list whose key is absent stays null.
 */
public class MainResponse {

    /**
     * The type is boxed, so an answer without this key leaves it null. Unboxing it then, as a
     * comparison with an int does, throws NullPointerException.
     */
    @SerializedName("type")
    Integer type;

    @SerializedName("veh_track_detail")
    ArrayList<VehTrack> veh_track_detail;

    @SerializedName("veh_detail")
    ArrayList<VehTrack> veh_detail;

    /**
     * The Java name differs from the JSON key, so the getter is getGetAlertDetail. Gson matches by
     * the annotation, not by this name.
     */
    @SerializedName("get_alert_detail")
    ArrayList<AlertDetail> getAlertDetail;

    @SerializedName("speed_violation_details")
    ArrayList<SpeedViolationDetail> speedViolationDetails;

    @SerializedName("get_eta_list")
    ArrayList<StopsDetails> get_eta_list;

    /**
     * The ETA and ETD searches fill different fields of Station, so a row from get_eta has null
     * time and type unless the server also sends them.
     */
    @SerializedName("get_eta")
    ArrayList<Station> get_eta;

    @SerializedName("get_etd")
    ArrayList<Station> get_etd;

    @SerializedName("stop_details")
    ArrayList<StopsDetails> stop_details;

    @SerializedName("depo_details")
    ArrayList<DepoDetails> depoDetails;

    @SerializedName("sos_details")
    ArrayList<SOSDetail> sosDetails;

    @SerializedName("route_data")
    ArrayList<RouteDetail> route_data;

    @SerializedName("route_assign_data")
    ArrayList<RouteAssignDetail> route_assign_data;

    /**
     * The same LoginData type also carries the dashboard counts, so which of its fields are set
     * depends on the request that produced this answer.
     */
    @SerializedName("login_data")
    ArrayList<LoginData> login_data;

    @SerializedName("get_alerts")
    ArrayList<Alerts> getAlerts;

    @SerializedName("driver_data")
    ArrayList<DriverDetail> driver_data;

    @SerializedName("conductor_data")
    ArrayList<ConductorDetail> conductor_data;

    @SerializedName("two_hrs_cond_loc_list")
    ArrayList<ConductorLocationDetail> two_hrs_cond_loc_list;

    /**
     * This row type lives in the webservice package, unlike every other list here, which all use
     * types of this package.
     */
    @SerializedName("vehicles")
    ArrayList<DetailedVehicles> vehicles;

    @SerializedName("veh_types")
    ArrayList<VehicleType> veh_types;

    public Integer getType() {
        return type;
    }

    public ArrayList<VehTrack> getVeh_track_detail() {
        return veh_track_detail;
    }

    public ArrayList<VehTrack> getVeh_detail() {
        return veh_detail;
    }

    public ArrayList<AlertDetail> getGetAlertDetail() {
        return getAlertDetail;
    }

    public ArrayList<SpeedViolationDetail> getSpeedViolationDetails() {
        return speedViolationDetails;
    }

    public ArrayList<StopsDetails> getGet_eta_list() {
        return get_eta_list;
    }

    public ArrayList<Station> getGet_eta() {
        return get_eta;
    }

    public ArrayList<Station> getGet_etd() {
        return get_etd;
    }

    public ArrayList<StopsDetails> getStop_details() {
        return stop_details;
    }

    public ArrayList<DepoDetails> getDepoDetails() {
        return depoDetails;
    }

    public ArrayList<SOSDetail> getSosDetails() {
        return sosDetails;
    }

    public ArrayList<RouteDetail> getRoute_data() {
        return route_data;
    }

    public ArrayList<RouteAssignDetail> getRoute_assign_data() {
        return route_assign_data;
    }

    public ArrayList<LoginData> getLogin_data() {
        return login_data;
    }

    public ArrayList<Alerts> getGetAlerts() {
        return getAlerts;
    }

    public ArrayList<DriverDetail> getDriver_data() {
        return driver_data;
    }

    public ArrayList<ConductorDetail> getConductor_data() {
        return conductor_data;
    }

    public ArrayList<ConductorLocationDetail> getTwo_hrs_cond_loc_list() {
        return two_hrs_cond_loc_list;
    }

    public ArrayList<DetailedVehicles> getVehicles() {
        return vehicles;
    }

    public ArrayList<VehicleType> getVeh_types() {
        return veh_types;
    }
}
