package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle type of the ETD search.
 */
public class VehicleType {

    @SerializedName("name")
    String name;

    public String getName() {
        return name;
    }
}
