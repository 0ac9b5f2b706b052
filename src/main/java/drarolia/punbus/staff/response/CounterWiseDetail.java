/*
 * Gson fills one instance for each element of a counter's booking list, binding each field by its
 * @SerializedName key. Nothing is parsed, so every value stays as the server's text.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * One ticket booking at a bus stand counter.
 */
public class CounterWiseDetail {

    @SerializedName("reg_no")
    String reg_no;

    @SerializedName("route_name")
    String route_name;

    /**
     * Tickets and amount are strings, so any count or total has to be parsed by the caller first.
     */
    @SerializedName("tickets")
    String tickets;

    @SerializedName("amount")
    String amount;

    @SerializedName("book_time")
    String book_time;

    public String getReg_no() {
        return reg_no;
    }

    public String getRoute_name() {
        return route_name;
    }

    public String getTickets() {
        return tickets;
    }

    public String getAmount() {
        return amount;
    }

    public String getBook_time() {
        return book_time;
    }
}
