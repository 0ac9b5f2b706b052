package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The bookings of one counter, with the server's message when there are none.
 */
public class CounterWiseDetailPOJO {

    @SerializedName("type")
    Integer type;

    @SerializedName("msg")
    String msg;

    @SerializedName("counter_wise_detail_list")
    ArrayList<CounterWiseDetail> counter_wise_detail_list;

    public Integer getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<CounterWiseDetail> getCounter_wise_detail_list() {
        return counter_wise_detail_list;
    }
}
