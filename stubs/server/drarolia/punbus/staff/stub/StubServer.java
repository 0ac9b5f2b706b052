// A replacement of the app's server for local runs and tests, not the real server: a small JDK HTTP
// server on 127.0.0.1 that answers the paths of webservice.ApiHolder that the app calls, and the
// map's XML feed (track-on-map.php), computed from the seed data of stubs/data.json (read afresh at
// each start; see Seed) and the request. Attendance and route assignments it receives are kept
// until it stops. Any other path answers 404.
package drarolia.punbus.staff.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    /**
     * Formats hours without padding, so a time shows as 9:05; etd also parses its tm field with
     * it, which accepts an hour of one digit or two.
     */
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("H:mm");
    /**
     * Zero-padded clock time, used only for the cur_time field of assignment rows.
     */
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * The timestamp shape of the alert, SOS, booking and last-update fields.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The XML feed's attribute names and the VehTrack keys they carry. */
    private static final String[][] MARKER = {{"lat", "lati"}, {"lng", "longi"}, {"speed", "speedd"},
            {"reg_no", "reg_no"}, {"last_upt", "last_update"}, {"depo_name", "depo_name"},
            {"next_stop", "next_stop"}, {"angl", "angle"}, {"veh_type", "vehi_type"},
            {"route_name", "route_name"}, {"next_dist", "next_distan"}, {"current_location", "current_loc"}};

    /**
     * Created and started by the constructor; stop() shuts it down.
     */
    private final HttpServer http;
    /**
     * Shared by every request. assign and markAttendance change it, which is why handle builds
     * each answer inside synchronized(this).
     */
    private final Seed data;
    /**
     * Used outside the lock; a Gson instance can be shared between threads.
     */
    private final Gson gson = new Gson();

    /**
     * The seed file is read before the socket is bound, so a missing data.json fails the start
     * without holding the port. The context "/" receives every path, and with no executor set the
     * JDK server runs handlers on its own dispatcher thread. A backlog of 0 leaves the queue
     * length to the system.
     */
    private StubServer(int port) throws IOException {
        data = Seed.load("stubs/data.json");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with fresh seed data (stubs/data.json of the working directory). */
    public static StubServer start(int port) {
        // Any IOException, from reading the seed file or binding a busy port, comes out as
        // UncheckedIOException.
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        // A delay of 0 closes the listener and ends exchanges at once instead of waiting for them
        // to finish.
        http.stop(0);
    }

    public static void main(String[] a) {
        // The port comes from the system property punbus.port (for example -Dpunbus.port=9000),
        // else 8089; main returns once the server is running.
        int port = Integer.getInteger("punbus.port", 8089);
        start(port);
        System.out.println("Replacement server at http://127.0.0.1:" + port + "/");
    }

    /**
     * The answer's type picks the response: null gives 404, a String is the XML feed, and anything
     * else goes out as JSON. Any RuntimeException from building it, such as a number that does not
     * parse in date(), becomes a 500 whose body is the exception's text; an IOException from
     * reading the request is not caught here.
     */
    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object answer;
            synchronized (this) {
                // The leading slash is cut, so "/login.php" dispatches as "login.php"; the form is
                // read inside the lock as well.
                answer = answer(ex.getRequestURI().getPath().substring(1), form(ex));
            }
            if (answer == null) {
                code = 404;
                type = "text/plain; charset=utf-8";
                body = "Not found".getBytes(UTF_8);
            } else if (answer instanceof String) {
                type = "text/xml; charset=utf-8";
                body = ((String) answer).getBytes(UTF_8);
            } else {
                body = gson.toJson(answer).getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections, so a client never reuses one of a stopped server.
        ex.getResponseHeaders().set("Connection", "close");
        // The length is the byte count of the encoded body. Every body built above has at least
        // one byte, and a length of 0 would make the JDK server send chunked output.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The fields of the query and of a form-encoded body; a field the client left out is "". */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        // Only get is overridden: it trims and gives "" for an absent key, while getOrDefault or
        // containsKey still see the raw map.
        Map<String, String> f = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v.trim();
            }
        };
        // The body is read whatever the method, so GET and POST fields are handled alike.
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        // The query is read first and the body second, so a key sent in both takes the body's
        // value. A pair without '=' maps to "", and URLDecoder turns '+' into a space: "a=+1+&b"
        // makes get("a") "1" and get("b") "".
        for (String part : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                f.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return f;
    }

    private Object answer(String path, Map<String, String> f) {
        // Several paths share one handler. dc-alerts.php takes the alert code from the form while
        // rd-report.php fixes it to RD, and an unknown path returns null, which handle answers
        // with 404.
        switch (path) {
            case "login.php": return login(f);
            case "main-dashboard.php": return mainDashboard(f);
            case "alerts-dashboard.php":
            case "dc-alerts-dashboard.php": return alertsDashboard(f);
            case "dc-alerts.php": return alertDetails(f.get("alert"), f);
            case "rd-report.php": return alertDetails("RD", f);
            case "spd-violation-report.php": return speedViolations(f);
            case "stops_eta.php": return list("stop_details", stops(data.stops));
            case "eta.php": return eta(f);
            case "eta-list.php": return etaList(f);
            case "stops_etd.php": return stopsEtd();
            case "stops_etd_dest.php": return destinations(f);
            case "etd.php": return etd(f);
            case "depos.php":
            case "depot_name.php": return depots();
            case "bus_stand_name.php": return busStands();
            case "bus_stand_counter.php": return counters(f);
            case "view_counter_wise_details.php": return bookings(f);
            case "routes.php": return routes(f);
            case "route-assignment-details.php": return assignmentDetails(f);
            case "route-assignment.php": return assign(f);
            case "route-assignment-summary.php": return assignmentSummary(f);
            case "drivers.php": return staff("driver_data", "D", "d_", data.drivers, f);
            case "conductors.php": return staff("conductor_data", "C", "c_", data.conductors, f);
            case "mark-atd.php": return markAttendance(f);
            case "assigned-conductors.php": return conductorsDue(f);
            case "srch-locations.php": return staffLocation(f);
            case "sos-details.php": return sos(f);
            case "rc-exp-details.php": return rcExpired(f);
            case "permit-exp-details.php": return permitsExpired(f);
            case "vehicles.php": return vehicles(f);
            case "idle-vehicles.php": return vehiclesIn("idle", f);
            case "detained-vehicles.php": return vehiclesIn("detained", f);
            // veh-track.php matches the end of a number and veh-detail.php the whole number; both
            // build their rows with track.
            case "veh-track.php": return list("veh_track_detail", tracks(f.get("reg_no"), false));
            case "veh-detail.php": return list("veh_detail", tracks(f.get("reg_no"), true));
            // The only handler that returns a String, which handle sends as XML.
            case "track-on-map.php": return markers(f.get("reg_no"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- sign-in and dashboards

    private Object login(Map<String, String> f) {
        // Every user whose username and password both match adds a row, so a wrong pair gives type
        // 0 and an empty login_data. For a user tagged d or c the staff record supplies code,
        // name, contact and depot; for others the user's own fields do. district_id is "" when the
        // depot id names no depot.
        List<Object> rows = new ArrayList<>();
        for (Seed.User u : data.users) {
            if (u.username.equals(f.get("username")) && u.password.equals(f.get("password"))) {
                Seed.Staff s = staffOf(u);
                String depot = s != null ? s.depot : u.depot;
                Seed.Depot d = data.depot(depot);
                rows.add(row("id", u.id, "code", s != null ? s.code : u.code, "fullname", s != null ? s.name : u.fullname,
                        "contact", s != null ? s.contact : u.contact, "tag", u.tag, "role", u.role == null ? "" : u.role,
                        "username", u.username, "depot_id", depot, "district_id", d == null ? "" : d.district_id));
            }
        }
        return list("login_data", rows);
    }

    private Object mainDashboard(Map<String, String> f) {
        // Counts run from the first of the current month to today by the machine's clock, not the
        // seed's start. The assignment field is today's share of fully crewed trips with "%"
        // added, for example "75.0%".
        String depo = f.get("depo");
        LocalDate today = LocalDate.now();
        int total = 0;
        for (Seed.Vehicle v : data.vehicles) if (of(depo, v.depot)) total++;
        int alerts = events(data.alerts, depo, "", "", today.withDayOfMonth(1), today).size();
        int sos = events(data.sos, depo, "", "", today.withDayOfMonth(1), today).size();
        return list("login_data", List.of(row("total", str(total), "alerts", str(alerts),
                "detained", str(inStatus("detained", depo, today).size()), "sos", str(sos),
                "idle", str(inStatus("idle", depo, today).size()), "assignment", percent(depo, today, today) + "%")));
    }

    /** The month's alert counts, punctuality and score of a depot, or of one driver or conductor. */
    private Object alertsDashboard(Map<String, String> f) {
        String depo = f.get("depo"), driver = f.get("driver"), conductor = f.get("conductor");
        LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1);
        List<Seed.Event> alerts = events(data.alerts, depo, driver, conductor, first, today);
        List<Seed.Event> runs = events(data.runs, depo, driver, conductor, first, today);
        // Alerts are counted by code and runs by status in one map; the table below reads both
        // kinds of key from it.
        Map<String, Integer> n = new HashMap<>();
        for (Seed.Event e : alerts) n.merge(e.code, 1, Integer::sum);
        for (Seed.Event e : runs) n.merge(e.status, 1, Integer::sum);
        int good = n.getOrDefault("early", 0) + n.getOrDefault("on_time", 0);
        Set<String> scheduled = new LinkedHashSet<>();
        // Distinct buses of today's fully crewed assignments, so a bus on two trips counts once.
        for (Seed.Assignment a : assignments(depo, driver, conductor, today)) scheduled.add(a.reg_no);
        Map<String, Object> a = new LinkedHashMap<>();
        // Each entry gives the JSON key, the code shown to the app and the key counted in n;
        // harsh_acceleration, for example, reports the count of alerts of code HA.
        String[][] kinds = {{"early", "EA", "early"}, {"on_time", "OT", "on_time"}, {"delayed", "DL", "delayed"},
                {"missed", "MS", "missed"}, {"harsh_acceleration", "HA", "HA"}, {"harsh_braking", "HB", "HB"},
                {"rash_turning", "RT", "RT"}, {"over_speed", "OS", "OS"}, {"route_deviation", "RD", "RD"},
                {"flyover", "FO", "FO"}, {"bypass", "BP", "BP"}};
        for (String[] k : kinds) a.put(k[0], List.of(row("code", k[1], "value", str(n.getOrDefault(k[2], 0)))));
        a.put("rc_exp", str(rcExpired(depo, today).size()));
        a.put("permit_exp", str(permitsExpired(depo, today).size()));
        a.put("tot_sch", str(scheduled.size()));
        a.put("year", str(today.getYear()));
        a.put("month", str(today.getMonthValue()));
        // The share of the month's runs that were early or on time, to one decimal: 3 early and 5
        // on_time out of 10 runs give 80.0; no runs give 0.0.
        a.put("score", String.format(Locale.US, "%.1f", runs.isEmpty() ? 0.0 : good * 100.0 / runs.size()));
        a.put("from_date", dmy(first));
        a.put("to_date", dmy(today));
        return list("get_alerts", List.of(a));
    }

    private Object alertDetails(String code, Map<String, String> f) {
        // The dates come from the from and to fields, "" meaning today, and codes are compared
        // without regard to case. Each matching event's route id must name a route, since the
        // route's name is read.
        List<Object> rows = new ArrayList<>();
        for (Seed.Event e : events(data.alerts, f.get("depo"), f.get("driver"), f.get("conductor"),
                date(f.get("from")), date(f.get("to")))) {
            if (e.code.equalsIgnoreCase(code)) {
                rows.add(row("reg_no", e.reg_no, "d_name", name(data.driver(e.d_id)), "location", e.location,
                        "alert_time", e.when.format(STAMP), "route_name", data.route(e.route).name));
            }
        }
        return list("get_alert_detail", rows);
    }

    private Object speedViolations(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        // The driver filter comes from the did field, and only the code OS, exactly in upper case,
        // is kept.
        for (Seed.Event e : events(data.alerts, f.get("depo"), f.get("did"), "", date(f.get("from")), date(f.get("to")))) {
            if (e.code.equals("OS")) {
                rows.add(row("reg_no", e.reg_no, "d_name", name(data.driver(e.d_id)), "speed", e.speed,
                        "location", e.location, "alert_time", e.when.format(STAMP)));
            }
        }
        return list("speed_violation_details", rows);
    }

    /**
     * The events of a depot ("" = all) between two dates, latest first. A driver's or conductor's
     * id narrows them to that person's; an id of no driver or conductor (an official's) does not.
     */
    private List<Seed.Event> events(List<Seed.Event> all, String depo, String driver, String conductor,
                                    LocalDate from, LocalDate to) {
        // A filter applies only when its id names a driver or conductor, so "" or an official's id
        // leaves it off.
        boolean byDriver = data.driver(driver) != null, byConductor = data.conductor(conductor) != null;
        List<Seed.Event> list = new ArrayList<>();
        for (Seed.Event e : all) {
            LocalDate day = e.when.toLocalDate();
            // An event with a bus takes that vehicle's depot; one without takes the depot of its
            // trip's route.
            String depot = e.reg_no != null ? data.vehicle(e.reg_no).depot : depotOf(data.trip(e.trip));
            // Both dates are inclusive, so an event on from or on to is kept.
            if (!day.isBefore(from) && !day.isAfter(to) && of(depo, depot)
                    && (!byDriver || driver.equals(e.d_id)) && (!byConductor || conductor.equals(e.c_id))) {
                list.add(e);
            }
        }
        // Latest first, by the full date and time.
        list.sort(Comparator.comparing((Seed.Event e) -> e.when).reversed());
        return list;
    }

    private Object sos(Map<String, String> f) {
        // Covers the current month up to today. The raiser is the driver when the event has a
        // d_id, else the conductor named by c_id.
        LocalDate today = LocalDate.now();
        List<Object> rows = new ArrayList<>();
        for (Seed.Event e : events(data.sos, f.get("depo"), "", "", today.withDayOfMonth(1), today)) {
            Seed.Staff by = e.d_id != null ? data.driver(e.d_id) : data.conductor(e.c_id);
            rows.add(row("reg_no", e.reg_no, "name", by.name, "contact", by.contact, "location", e.location,
                    "sos_time", e.when.format(STAMP)));
        }
        return list("sos_details", rows);
    }

    // ---------------------------------------------------------------- vehicles and the map

    private Object vehicles(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        for (Seed.Vehicle v : data.vehicles) if (of(f.get("depo"), v.depot)) rows.add(vehicleRow(v));
        Map<String, Object> m = new LinkedHashMap<>();
        // Here type is the string "0" or "1", where list() puts the number 0 or 1.
        m.put("type", rows.isEmpty() ? "0" : "1");
        m.put("vehicles", rows);
        return m;
    }

    private Object vehiclesIn(String status, Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        // A date of "" means today.
        for (Seed.Vehicle v : inStatus(status, f.get("depo"), date(f.get("date")))) rows.add(vehicleRow(v));
        return list("vehicles", rows);
    }

    /** The vehicles of a depot in a status (idle, detained) on a date. */
    private List<Seed.Vehicle> inStatus(String status, String depo, LocalDate date) {
        List<Seed.Vehicle> list = new ArrayList<>();
        for (Seed.Vehicle v : data.vehicles) {
            // since is a day offset from the start, so a vehicle counts for every date on or after
            // that day: with since -3 it counts from three days before the start onward, and not
            // for any earlier date.
            if (v.status.equals(status) && of(depo, v.depot) && !data.since(v.since).isAfter(date)) list.add(v);
        }
        return list;
    }

    private Map<String, Object> vehicleRow(Seed.Vehicle v) {
        // The vehicle's depot must name a depot, since its name is read.
        return row("veh_id", v.id, "reg_no", v.reg_no, "type", v.type, "status", v.status,
                "install_date", v.installed, "depo_name", data.depot(v.depot).name);
    }

    private Object rcExpired(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        // Rows go under route_data, each with its expiry date in yyyy-MM-dd form.
        for (Seed.Vehicle v : rcExpired(f.get("depo"), LocalDate.now())) {
            rows.add(row("reg_no", v.reg_no, "date", data.since(v.rc_exp).toString()));
        }
        return list("route_data", rows);
    }

    private List<Seed.Vehicle> rcExpired(String depo, LocalDate today) {
        List<Seed.Vehicle> list = new ArrayList<>();
        for (Seed.Vehicle v : data.vehicles) {
            // An RC counts as expired when its day, rc_exp days from the start, is before today;
            // sorting by the offset puts the oldest expiry first.
            if (of(depo, v.depot) && data.since(v.rc_exp).isBefore(today)) list.add(v);
        }
        list.sort(Comparator.comparing((Seed.Vehicle v) -> v.rc_exp));
        return list;
    }

    /** Vehicles whose reg_no ends with the digits (veh-track), or is the number (veh-detail). */
    private List<Object> tracks(String regNo, boolean whole) {
        List<Object> rows = new ArrayList<>();
        for (Seed.Vehicle v : data.vehicles) {
            // An empty number matches nothing here, though endsWith("") would match every vehicle.
            // The suffix test is case-sensitive; the whole-number test is not.
            if (!regNo.isEmpty() && (whole ? v.reg_no.equalsIgnoreCase(regNo) : v.reg_no.endsWith(regNo))) {
                rows.add(track(v));
            }
        }
        return rows;
    }

    private String markers(String digits) {
        // One marker element per vehicle whose number ends with the digits, its attributes in
        // MARKER order. & is escaped first so the entities added for < and " are not escaped
        // again; > and ' are left as they are.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<markers>\n");
        for (Object t : tracks(digits, false)) {
            x.append("<marker");
            for (String[] a : MARKER) {
                // Each row is the map that track builds, read by the VehTrack key of the pair.
                String v = String.valueOf(((Map<?, ?>) t).get(a[1]));
                x.append(' ').append(a[0]).append("=\"").append(v.replace("&", "&amp;").replace("<", "&lt;")
                        .replace("\"", "&quot;")).append('"');
            }
            x.append("/>\n");
        }
        return x.append("</markers>\n").toString();
    }

    /** Where a vehicle is; its route and next stop come from its trip of today running or next. */
    private Map<String, Object> track(Seed.Vehicle v) {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        Seed.Trip trip = null;
        // Of today's assignments of this bus whose trip has not ended, the one leaving first is
        // kept. A running trip leaves before any later one, so it wins over the next.
        for (Seed.Assignment a : data.assignments) {
            Seed.Trip t = data.trip(a.trip);
            if (!a.date.equals(today) || !v.reg_no.equalsIgnoreCase(a.reg_no) || end(t, today).isBefore(now)) continue;
            if (trip == null || data.at(t, 0, today).isBefore(data.at(trip, 0, today))) trip = t;
        }
        // Without such a trip the route stays "" and the next stop is the seed's next_stop; an
        // empty next_stop gives "".
        String route = "", next = v.next_stop.isEmpty() ? "" : data.stop(v.next_stop).name;
        if (trip != null) {
            route = data.route(trip.route).name;
            // The next stop is the first whose time today is after now. If the trip ends exactly
            // now, no stop qualifies and the seed's stop stays.
            for (int i = 0; i < trip.stops.size(); i++) {
                if (data.at(trip, i, today).isAfter(now)) {
                    next = data.stop(trip.stops.get(i)).name;
                    break;
                }
            }
        }
        // last_update is now minus seen minutes, so a vehicle with seen 5 always looks five
        // minutes old.
        return row("lati", String.valueOf(v.lat), "longi", String.valueOf(v.lng), "speedd", str(v.speed),
                "reg_no", v.reg_no, "last_update", now.minusMinutes(v.seen).format(STAMP),
                "depo_name", data.depot(v.depot).name, "next_stop", next, "angle", str(v.heading),
                "vehi_type", v.type, "route_name", route, "next_distan", v.next_dist, "current_loc", v.location);
    }

    // ---------------------------------------------------------------- stops, ETA and ETD

    private List<Object> stops(List<Seed.Stop> stops) {
        List<Object> rows = new ArrayList<>();
        // id and name of each stop, in the order given.
        for (Seed.Stop s : stops) rows.add(row("id", s.id, "name", s.name));
        return rows;
    }

    /** The buses due at a stop: today's trips with a bus that pass it after now, soonest first. */
    private Object eta(Map<String, String> f) {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        List<Seed.Trip> due = new ArrayList<>();
        Map<Seed.Trip, LocalDateTime> when = new HashMap<>();
        for (Seed.Trip t : data.trips) {
            // indexOf finds the first visit, so a trip that passes the stop twice is timed by that
            // first visit.
            int i = t.stops.indexOf(f.get("src_id"));
            Seed.Assignment a = data.assignment(today, t.id);
            // A trip needs today's assignment with a bus number, and its time at the stop must be
            // strictly after now.
            if (i >= 0 && a != null && !a.reg_no.isEmpty() && data.at(t, i, today).isAfter(now)) {
                due.add(t);
                when.put(t, data.at(t, i, today));
            }
        }
        // when holds each trip's time at the stop, and the sort orders by those times.
        due.sort(Comparator.comparing(when::get));
        List<Object> rows = new ArrayList<>();
        for (Seed.Trip t : due) rows.add(station(t, data.assignment(today, t.id), when.get(t), today));
        return list("get_eta", rows);
    }

    /** The stops of one trip (bus_id of an ETA row is its trip id) with today's times. */
    private Object etaList(Map<String, String> f) {
        Seed.Trip t = data.trip(f.get("veh_id"));
        List<Object> rows = new ArrayList<>();
        // A trip id that names no trip, or a route_id other than the trip's, gives an empty list.
        // Every stop id of the trip must name a stop; each time is today's, shown as H:mm.
        if (t != null && t.route.equals(f.get("route_id"))) {
            for (int i = 0; i < t.stops.size(); i++) {
                Seed.Stop s = data.stop(t.stops.get(i));
                rows.add(row("id", s.id, "name", s.name, "arival_time", data.at(t, i, LocalDate.now()).format(HM)));
            }
        }
        return list("get_eta_list", rows);
    }

    private Object stopsEtd() {
        Set<String> types = new LinkedHashSet<>();
        // The distinct trip types in first-seen order go out as veh_types alongside the full stop
        // list.
        for (Seed.Trip t : data.trips) types.add(t.type);
        List<Object> veh = new ArrayList<>();
        for (String type : types) veh.add(row("name", type));
        Map<String, Object> m = list("stop_details", stops(data.stops));
        m.put("veh_types", veh);
        return m;
    }

    /** The stops that some trip reaches after the chosen source (sent as dest_id). */
    private Object destinations(Map<String, String> f) {
        Set<String> ids = new LinkedHashSet<>();
        for (Seed.Trip t : data.trips) {
            int i = t.stops.indexOf(f.get("dest_id"));
            // Collects, for each trip through the chosen stop, the stops after its first visit
            // there; they are then listed once each, in the seed's stop order.
            if (i >= 0) ids.addAll(t.stops.subList(i + 1, t.stops.size()));
        }
        List<Seed.Stop> reach = new ArrayList<>();
        for (Seed.Stop s : data.stops) if (ids.contains(s.id)) reach.add(s);
        return list("stop_details", stops(reach));
    }

    /** Today's departures from src towards dest of a type ("" = any) at or after tm (H:mm), soonest first. */
    private Object etd(Map<String, String> f) {
        LocalDate today = LocalDate.now();
        String type = f.get("type");
        // A tm of "" means now; any other value is that time today.
        LocalDateTime from = f.get("tm").isEmpty() ? LocalDateTime.now()
                : today.atTime(LocalTime.parse(f.get("tm"), HM));
        List<Seed.Trip> leaving = new ArrayList<>();
        Map<Seed.Trip, LocalDateTime> when = new HashMap<>();
        for (Seed.Trip t : data.trips) {
            int i = t.stops.indexOf(f.get("src_id")), j = t.stops.indexOf(f.get("dest_id"));
            // j > i keeps only trips running from src towards dest. A type of "" takes any type,
            // and a time equal to from is kept, unlike eta, which needs a strictly later time.
            if (i >= 0 && j > i && of(type, t.type) && !data.at(t, i, today).isBefore(from)) {
                leaving.add(t);
                when.put(t, data.at(t, i, today));
            }
        }
        leaving.sort(Comparator.comparing(when::get));
        List<Object> rows = new ArrayList<>();
        // Unlike eta, a trip without a bus still appears here, and station then leaves bus out.
        for (Seed.Trip t : leaving) rows.add(station(t, data.assignment(today, t.id), when.get(t), today));
        return list("get_etd", rows);
    }

    /** An ETA/ETD row; bus is the bus's 4-digit number (the map takes it), left out when no bus is assigned. */
    private Map<String, Object> station(Seed.Trip t, Seed.Assignment a, LocalDateTime time, LocalDate day) {
        // Gson drops null values by default, so an unassigned trip's row has no bus key. The bus
        // number is the last four characters of reg_no, s_start is the time at the trip's first
        // stop, and time is the time at the chosen stop.
        return row("bus_id", t.id, "route_id", t.route, "route", data.route(t.route).name,
                "bus", a == null || a.reg_no.isEmpty() ? null : a.reg_no.substring(a.reg_no.length() - 4), "s_start", data.at(t, 0, day).format(HM),
                "type", t.type, "time", time.format(HM));
    }

    // ---------------------------------------------------------------- depots, stands, counters

    private Object depots() {
        List<Object> rows = new ArrayList<>();
        // id_no and name of each depot, in seed order.
        for (Seed.Depot d : data.depots) rows.add(row("id_no", d.id, "name", d.name));
        return list("depo_details", rows);
    }

    private Object busStands() {
        List<Object> rows = new ArrayList<>();
        for (Seed.BusStand b : data.bus_stands) rows.add(row("id", b.id, "bus_stand_name", b.name));
        return list("bus_stand_list", rows);
    }

    private Object counters(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        // The counters of the stand whose id matches bus_stand_id; an unknown id gives an empty
        // list.
        for (Seed.BusStand b : data.bus_stands) {
            if (b.id.equals(f.get("bus_stand_id"))) {
                for (Seed.Counter c : b.counters) rows.add(row("id", c.id, "counter_no", c.no));
            }
        }
        return list("counter_no_list", rows);
    }

    /** Today's bookings so far at a stand's counter for a depot's buses. */
    private Object bookings(Map<String, String> f) {
        LocalDateTime now = LocalDateTime.now();
        List<Object> rows = new ArrayList<>();
        for (Seed.Booking b : data.bookings) {
            // at counts minutes from the start, so a booking with at 30 is listed from half an
            // hour after the server started.
            LocalDateTime at = data.start.plusMinutes(b.at);
            // Each filter left as "" takes every stand, counter or depot.
            if (of(f.get("bus_stand_id"), b.stand) && of(f.get("counter_no_id"), b.counter)
                    && of(f.get("depot_id"), b.depot) && !at.isAfter(now)) {
                rows.add(row("reg_no", b.reg_no, "route_name", data.route(b.route).name, "tickets", str(b.tickets),
                        "amount", str(b.amount), "book_time", at.format(STAMP)));
            }
        }
        Map<String, Object> m = list("counter_wise_detail_list", rows);
        // msg counts the rows, for example "Bookings: 3".
        m.put("msg", rows.isEmpty() ? "No Booking Found" : "Bookings: " + rows.size());
        return m;
    }

    // ---------------------------------------------------------------- routes and assignments

    private Object routes(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        // The user is looked up by username alone. A d or c user takes the depot of their staff
        // record, an empty depot takes every route, and an unknown username gives none.
        for (Seed.User u : data.users) {
            if (!u.username.equals(f.get("username"))) continue;
            String depot = staffOf(u) != null ? staffOf(u).depot : u.depot;
            for (Seed.Route r : data.routes) if (of(depot, r.depot)) rows.add(row("id_no", r.id, "route_name", r.name));
        }
        return list("route_data", rows);
    }

    /**
     * A route's trips leaving on the date from now's time up to the full hour (now's hour + upto, 1 if not sent):00,
     * the "To" that the screen shows; an hour past 23 is that hour of the next day.
     */
    private Object assignmentDetails(Map<String, String> f) {
        LocalDate date = date(f.get("date"));
        // upto must be a whole number; any other text throws and is answered with 500.
        int upto = f.get("upto").isEmpty() ? 1 : Integer.parseInt(f.get("upto"));
        LocalTime now = LocalTime.now();
        // The window starts at now's time on the date and ends on a full hour: at 10:40 with upto
        // 1 it runs from 10:40 to 11:00, and with upto 2 to 12:00. Departures at either end are
        // kept.
        LocalDateTime from = date.atTime(now), to = date.atTime(now.getHour(), 0).plusHours(upto);
        List<Seed.Trip> trips = new ArrayList<>();
        for (Seed.Trip t : data.tripsOfDepot(f.get("depo_id"))) {
            LocalDateTime dep = data.at(t, 0, date);
            if (t.route.equals(f.get("route_id")) && !dep.isBefore(from) && !dep.isAfter(to)) trips.add(t);
        }
        trips.sort(Comparator.comparing((Seed.Trip t) -> data.at(t, 0, date)));
        List<Object> rows = new ArrayList<>();
        for (Seed.Trip t : trips) {
            Seed.Assignment a = data.assignment(date, t.id);
            // s_no "false" and entry_status "0" mark a trip without an assignment, and its crew
            // and bus fields are then "".
            rows.add(row("s_no", a == null ? "false" : a.s_no, "src_dep_timings", data.at(t, 0, date).format(HM),
                    "dest_dep_timings", end(t, date).format(HM), "trip_id", t.id, "entry_status", a == null ? "0" : "1",
                    "c_id", a == null ? "" : a.c_id, "d_id", a == null ? "" : a.d_id,
                    "reg_no", a == null ? "" : a.reg_no, "remarks", a == null ? "" : a.remarks,
                    "d_name", a == null ? "" : name(data.driver(a.d_id)), "c_name", a == null ? "" : name(data.conductor(a.c_id)),
                    "cur_time", now.format(HMS)));
        }
        return list("route_assign_data", rows);
    }

    /** Stores a trip's bus and crew for a date; driver and conductor "0" remove the assignment. */
    private Object assign(Map<String, String> f) {
        Seed.Trip t = data.trip(f.get("trip_id"));
        if (t == null) return row("type", 0);
        LocalDate date = date(f.get("date"));
        Seed.Assignment a = null;
        // An s_no sent by the app picks the assignment first; if none matches, the date and trip
        // find it.
        for (Seed.Assignment x : data.assignments) if (x.s_no.equals(f.get("s_no"))) a = x;
        if (a == null) a = data.assignment(date, t.id);
        // When both crew ids are "0" the assignment is removed. If none was found, remove(null)
        // leaves the list unchanged, and the answer is still type 1.
        if ("0".equals(f.get("d_id")) && "0".equals(f.get("c_id"))) {
            data.assignments.remove(a);
        } else {
            if (a == null) {
                a = new Seed.Assignment();
                // A new assignment takes the next serial after lastSno, continuing the numbering
                // that Seed.load gave the seed entries.
                a.s_no = String.valueOf(++data.lastSno);
                a.trip = t.id;
                a.date = date;
                data.assignments.add(a);
            }
            // Fields missing from the form are stored as "". An assignment found by s_no keeps its
            // own date and trip.
            a.reg_no = f.get("reg_no");
            a.d_id = f.get("d_id");
            a.c_id = f.get("c_id");
            a.remarks = f.get("remarks");
        }
        return row("type", 1);
    }

    private Object assignmentSummary(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        for (Seed.Depot d : data.depots) {
            // One row per depot that passes the depo filter, giving its crewed share between fm_dt
            // and to_dt.
            if (of(f.get("depo"), d.id)) {
                rows.add(row("depo_name", d.name, "percentage", percent(d.id, date(f.get("fm_dt")), date(f.get("to_dt")))));
            }
        }
        return list("route_assign_data", rows);
    }

    /** The share of a depot's trips on the dates that have a bus, a driver and a conductor. */
    private String percent(String depo, LocalDate from, LocalDate to) {
        int all = 0, done = 0;
        // Each date counts every trip of the depot once: 4 trips over 3 days make 12, and 9 crewed
        // among them give "75.0". A from date after to gives "0.0".
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            for (Seed.Trip t : data.tripsOfDepot(depo)) {
                all++;
                if (assigned(data.assignment(d, t.id))) done++;
            }
        }
        return String.format(Locale.US, "%.1f", all == 0 ? 0.0 : done * 100.0 / all);
    }

    private static boolean assigned(Seed.Assignment a) {
        // Crewed means a bus number and both crew ids are set, with "0" counting as no one.
        return a != null && !a.reg_no.isEmpty() && !a.d_id.isEmpty() && !a.d_id.equals("0")
                && !a.c_id.isEmpty() && !a.c_id.equals("0");
    }

    /** A day's assignments of a depot's trips, narrowed to a driver's or conductor's as events are. */
    private List<Seed.Assignment> assignments(String depo, String driver, String conductor, LocalDate day) {
        boolean byDriver = data.driver(driver) != null, byConductor = data.conductor(conductor) != null;
        List<Seed.Assignment> list = new ArrayList<>();
        for (Seed.Assignment a : data.assignments) {
            // Only fully crewed assignments are kept.
            if (a.date.equals(day) && assigned(a) && of(depo, depotOf(data.trip(a.trip)))
                    && (!byDriver || driver.equals(a.d_id)) && (!byConductor || conductor.equals(a.c_id))) {
                list.add(a);
            }
        }
        return list;
    }

    /** The conductors of a depot's trips leaving in the next two hours. */
    private Object conductorsDue(Map<String, String> f) {
        LocalDateTime now = LocalDateTime.now();
        List<Seed.Assignment> due = new ArrayList<>();
        for (Seed.Assignment a : assignments(f.get("depo_id"), "", "", now.toLocalDate())) {
            LocalDateTime dep = data.at(data.trip(a.trip), 0, a.date);
            // The window is inclusive at both ends, so a trip leaving exactly two hours from now
            // is included.
            if (!dep.isBefore(now) && !dep.isAfter(now.plusHours(2))) due.add(a);
        }
        due.sort(Comparator.comparing((Seed.Assignment a) -> data.at(data.trip(a.trip), 0, a.date)));
        return list("two_hrs_cond_loc_list", crewRows(due, a -> data.conductor(a.c_id)));
    }

    /** Today's trips of a driver (tag D) or conductor (C): the running or next one first. */
    private Object staffLocation(Map<String, String> f) {
        // Any tag other than D, including "", means conductors.
        boolean driver = f.get("tag").equalsIgnoreCase("D");
        String id = f.get("user_id");
        LocalDateTime now = LocalDateTime.now();
        List<Seed.Assignment> pending = new ArrayList<>(), done = new ArrayList<>();
        for (Seed.Assignment a : assignments(f.get("depo_id"), "", "", now.toLocalDate())) {
            // A trip whose last stop is before now goes to done; one still running or yet to come
            // goes to pending.
            if (id.equals(driver ? a.d_id : a.c_id)) (end(data.trip(a.trip), a.date).isBefore(now) ? done : pending).add(a);
        }
        Comparator<Seed.Assignment> leaving = Comparator.comparing(a -> data.at(data.trip(a.trip), 0, a.date));
        // Pending trips come soonest first, then done ones latest first. At 14:00, a trip running
        // since 13:30 leads, a 16:00 one follows, and a 09:00 one ends the list.
        pending.sort(leaving);
        done.sort(leaving.reversed());
        List<Seed.Assignment> mine = new ArrayList<>(pending);
        mine.addAll(done);
        return list("two_hrs_cond_loc_list", crewRows(mine, a -> driver ? data.driver(a.d_id) : data.conductor(a.c_id)));
    }

    private List<Object> crewRows(List<Seed.Assignment> list, Function<Seed.Assignment, Seed.Staff> who) {
        List<Object> rows = new ArrayList<>();
        for (Seed.Assignment a : list) {
            Seed.Trip t = data.trip(a.trip);
            // who picks the person shown; each row also reads the trip's route name, so the route
            // must exist.
            Seed.Staff s = who.apply(a);
            rows.add(row("rt_name", data.route(t.route).name, "reg_no", a.reg_no, "name", s.name, "code", s.code,
                    "schedule_time", data.at(t, 0, a.date).format(HM)));
        }
        return rows;
    }

    private Object permitsExpired(Map<String, String> f) {
        LocalDate today = LocalDate.now();
        List<Object> rows = new ArrayList<>();
        for (Seed.Trip t : permitsExpired(f.get("depo"), today)) {
            // Departure and arrival times are today's; rows go under route_data.
            rows.add(row("route_name", data.route(t.route).name, "exp_date", data.since(t.permit_exp).toString(),
                    "src_time", data.at(t, 0, today).format(HM), "dept_time", end(t, today).format(HM)));
        }
        return list("route_data", rows);
    }

    private List<Seed.Trip> permitsExpired(String depo, LocalDate today) {
        List<Seed.Trip> list = new ArrayList<>();
        // A permit has expired when its day, permit_exp days from the start, is before today.
        for (Seed.Trip t : data.tripsOfDepot(depo)) if (data.since(t.permit_exp).isBefore(today)) list.add(t);
        return list;
    }

    // ---------------------------------------------------------------- staff and attendance

    /** A depot's drivers or conductors with their attendance of today (n = not marked). */
    private Object staff(String key, String tag, String prefix, List<Seed.Staff> all, Map<String, String> f) {
        LocalDate today = LocalDate.now();
        List<Object> rows = new ArrayList<>();
        for (Seed.Staff s : all) {
            if (of(f.get("depo_id"), s.depot)) {
                // key and prefix name the list and the name and code fields that drivers.php and
                // conductors.php need. Attendance is read under the same "tag:id:date" key that
                // markAttendance writes.
                rows.add(row("id_no", s.id, prefix + "name", s.name, prefix + "code", s.code,
                        "atd_sts", data.attendance.getOrDefault(tag + ":" + s.id + ":" + today, "n")));
            }
        }
        return list(key, rows);
    }

    private Object markAttendance(Map<String, String> f) {
        String tag = f.get("tag").toUpperCase(Locale.ROOT), user = f.get("user");
        // The tag is upper-cased, so d and D both work; an unknown person or an empty status gives
        // type 0.
        Seed.Staff s = tag.equals("D") ? data.driver(user) : tag.equals("C") ? data.conductor(user) : null;
        if (s == null || f.get("status").isEmpty()) return row("type", 0);
        // A later mark for the same person and date replaces the earlier one. The status is stored
        // in lower case, and a date of "" means today.
        data.attendance.put(tag + ":" + user + ":" + date(f.get("date")), f.get("status").toLowerCase(Locale.ROOT));
        return row("type", 1);
    }

    // ---------------------------------------------------------------- helpers

    /** A filter of depot, stand, counter or type: "" (the admin's depot) takes every value. */
    private static boolean of(String filter, String value) {
        // The comparison is exact and case-sensitive.
        return filter.isEmpty() || filter.equals(value);
    }

    /** The driver or conductor that a user of tag d or c is; null for officials and the admin. */
    private Seed.Staff staffOf(Seed.User u) {
        // Tags are compared exactly, so only a lower-case d or c matches.
        return "d".equals(u.tag) ? data.driver(u.id) : "c".equals(u.tag) ? data.conductor(u.id) : null;
    }

    private String depotOf(Seed.Trip t) {
        // The trip's route must name a route.
        return data.route(t.route).depot;
    }

    private LocalDateTime end(Seed.Trip t, LocalDate date) {
        // The time of the trip's last stop on the date; the trip must have at least one stop.
        return data.at(t, t.stops.size() - 1, date);
    }

    private static String name(Seed.Staff s) {
        return s == null ? "" : s.name;
    }

    /** A date sent as yyyy-M-d (the app pads the day in some screens only); "" is today. */
    private static LocalDate date(String s) {
        if (s.isEmpty()) return LocalDate.now();
        // Each part goes through Integer.parseInt, so padded and unpadded parts both parse. A
        // missing part or a bad value throws, and handle answers that with 500.
        String[] p = s.split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static String dmy(LocalDate d) {
        // Day, month and year without padding, as used for from_date and to_date.
        return d.getDayOfMonth() + "/" + d.getMonthValue() + "/" + d.getYear();
    }

    private static String str(int n) {
        return String.valueOf(n);
    }

    private static Map<String, Object> list(String key, List<?> rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        // type is 0 for no rows and 1 otherwise, set beside the rows under their key.
        m.put("type", rows.isEmpty() ? 0 : 1);
        m.put(key, rows);
        return m;
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value. The LinkedHashMap keeps them in order, so the JSON
        // fields come out as listed; an odd count throws.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
