package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A bus at a stop: the ETA rows (bus_id, route_id, s_start) and the ETD rows (type, time H:mm).
 */
public class Station {

    @SerializedName("bus_id")
    String bus_id;

    @SerializedName("route_id")
    String route_id;

    @SerializedName("route")
    String route;

    @SerializedName("bus")
    String bus;

    @SerializedName("s_start")
    String s_start;

    @SerializedName("type")
    String type;

    @SerializedName("time")
    String time;

    public String getBus_id() {
        return bus_id;
    }

    public String getRoute_id() {
        return route_id;
    }

    public String getRoute() {
        return route;
    }

    public String getBus() {
        return bus;
    }

    public String getS_start() {
        return s_start;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
