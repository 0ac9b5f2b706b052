package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A stop: its id and name, and in the ETA list the arrival time (H:mm).
 */
public class StopsDetails {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("arival_time")
    String arival_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArival_time() {
        return arival_time;
    }
}
