/*
 * Gson fills id and bus_stand_name from the same-named JSON keys; the getters only read them, and
 * absent keys stay null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A bus stand of the counter-wise screen.
 */
public class BusStand {

    @SerializedName("id")
    String id;

    @SerializedName("bus_stand_name")
    String bus_stand_name;

    public String getId() {
        return id;
    }

    public String getBus_stand_name() {
        return bus_stand_name;
    }
}
