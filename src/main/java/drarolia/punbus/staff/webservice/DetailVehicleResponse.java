/*
 * Holds the vehicles reply: Gson maps the type key and the vehicles array, whose list starts
 * empty, so a reply without that key yields an empty list.
 */
package drarolia.punbus.staff.webservice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailVehicleResponse {

    @SerializedName("type")
    String type;


    public String getType() {
        return type;
    }

    public ArrayList<DetailedVehicles> getVehiclesDetails() {
        return vehiclesDetails;
    }

    @SerializedName("vehicles")
    ArrayList<DetailedVehicles> vehiclesDetails=new ArrayList<>();
}
