/*
 * Gson fills type and counter_no_list from the answer; an absent key leaves its field null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The counters of one bus stand.
 */
public class BusStandCounterListPOJO {

    @SerializedName("type")
    Integer type;

    @SerializedName("counter_no_list")
    ArrayList<CounterNo> counter_no_list;

    /**
     * The type is a boxed Integer, so unboxing it to int throws when the key was missing.
     */
    public Integer getType() {
        return type;
    }

    public ArrayList<CounterNo> getCounter_no_list() {
        return counter_no_list;
    }
}
