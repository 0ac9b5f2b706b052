/*
 * Gson fills type and bus_stand_list from the answer; an absent key leaves its field null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The bus stands of bus_stand_name.php.
 */
public class BusStandListPOJO {

    @SerializedName("type")
    Integer type;

    @SerializedName("bus_stand_list")
    ArrayList<BusStand> bus_stand_list;

    /**
     * The type is a boxed Integer, so unboxing it to int throws when the key was missing.
     */
    public Integer getType() {
        return type;
    }

    public ArrayList<BusStand> getBus_stand_list() {
        return bus_stand_list;
    }
}
