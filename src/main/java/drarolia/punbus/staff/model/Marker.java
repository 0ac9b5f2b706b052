package drarolia.punbus.staff.model;

/**
 * A vehicle as the map shows it: its position, speed and heading, and the route it is on. All values
 * are kept as text as the server sends them.
 */
public class Marker {

    private String lati;
    private String longi;
    private String speedd;
    private String reg_no;
    private String last_update;
    private String depo_name;
    private String next_stop;
    private String angle;
    private String vehi_type;
    private String route_name;
    private String next_distan;
    private String current_loc;

    public String getLati() {
        return lati;
    }

    public void setLati(String lati) {
        this.lati = lati;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getSpeedd() {
        return speedd;
    }

    public void setSpeedd(String speedd) {
        this.speedd = speedd;
    }

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getDepo_name() {
        return depo_name;
    }

    public void setDepo_name(String depo_name) {
        this.depo_name = depo_name;
    }

    public String getNext_stop() {
        return next_stop;
    }

    public void setNext_stop(String next_stop) {
        this.next_stop = next_stop;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public String getVehi_type() {
        return vehi_type;
    }

    public void setVehi_type(String vehi_type) {
        this.vehi_type = vehi_type;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getNext_distan() {
        return next_distan;
    }

    public void setNext_distan(String next_distan) {
        this.next_distan = next_distan;
    }

    public String getCurrent_loc() {
        return current_loc;
    }

    public void setCurrent_loc(String current_loc) {
        this.current_loc = current_loc;
    }

    /**
     * The server pages the app opens by URL, on the same server setting as ServiceConnection: the
     * system property "punbus.server".
     */
    public static class Url {

        private static final String BASE = System.getProperty("punbus.server", "http://127.0.0.1:8089/");

        /** The XML feed of a vehicle's marker; the vehicle number is appended. */
        public static final String track_on_map = BASE + "track-on-map.php?reg_no=";
        public static final String get_eta_by_stop = BASE + "eta-list.php";
        public static final String eta_source_station_info = BASE + "eta.php";
        public static final String edt_destin_station_info = BASE + "etd.php";
    }
}
