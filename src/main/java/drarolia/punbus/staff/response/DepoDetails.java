/*
 * Gson binds id_no and name from one JSON element, and a key left out of the answer leaves its
 * field null.
 */
package drarolia.punbus.staff.response;

import com.google.gson.annotations.SerializedName;

/**
 * A depot: its id and name.
 */
public class DepoDetails {

    @SerializedName("id_no")
    String id_no;

    @SerializedName("name")
    String name;

    public String getId_no() {
        return id_no;
    }

    public String getName() {
        return name;
    }
}
