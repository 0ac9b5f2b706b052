package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A ticket counter of a bus stand.
 */
public class CounterNo {

    @SerializedName("id")
    String id;

    @SerializedName("counter_no")
    String counter_no;

    public String getId() {
        return id;
    }

    public String getCounter_no() {
        return counter_no;
    }
}
