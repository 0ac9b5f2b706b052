// Part of the replacement of the app's server for local runs and tests (see StubServer): the seed
// data of stubs/data.json, read with Gson, with its relative times turned into dates and times.
package drarolia.punbus.staff.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Seed {

    static class Depot { String id, name, district_id; }

    static class User { String username, password, tag, role, id, code, fullname, contact, depot; }

    /** A driver or a conductor; atd is the attendance of the start date. */
    static class Staff { String id, code, name, contact, depot, atd; }

    static class Vehicle {
        String id, reg_no, type, status, depot, installed, location, next_stop, next_dist;
        int since, rc_exp, heading, speed, seen;
        double lat, lng;
    }

    static class Stop { String id, name; }

    static class Route { String id, name, depot; }

    static class Trip {
        String id, route, type;
        int permit_exp;
        List<String> stops;
        List<Integer> at;
    }

    static class Assignment {
        String s_no, trip, reg_no, d_id, c_id, remarks;
        int day;
        transient LocalDate date;
    }

    /** An alert, a speed violation (code OS, with speed), a trip's punctuality (status) or an SOS. */
    static class Event {
        String code, reg_no, d_id, c_id, route, location, speed, trip, status, time;
        int month, day;
        transient LocalDateTime when;
    }

    static class Counter { String id, no; }

    static class BusStand { String id, name; List<Counter> counters; }

    static class Booking {
        String stand, counter, depot, reg_no, route;
        int tickets, amount, at;
    }

    List<Depot> depots;
    List<User> users;
    List<Staff> drivers, conductors;
    List<Vehicle> vehicles;
    List<Stop> stops;
    List<Route> routes;
    List<Trip> trips;
    List<Assignment> assignments;
    List<Event> alerts, runs, sos;
    List<BusStand> bus_stands;
    List<Booking> bookings;

    /** The server's start, to the minute: the zero of every relative time of the file. */
    transient LocalDateTime start;
    /** Attendance by "D|C:id:yyyy-MM-dd" → p/a/l/od/s/n. */
    transient Map<String, String> attendance = new HashMap<>();
    transient int lastSno;

    static Seed load(String file) throws IOException {
        Seed s;
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(in, Seed.class);
        }
        s.start = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        s.attendance = new HashMap<>();
        LocalDate today = s.start.toLocalDate();
        for (Staff d : s.drivers) s.attendance.put("D:" + d.id + ":" + today, d.atd);
        for (Staff c : s.conductors) s.attendance.put("C:" + c.id + ":" + today, c.atd);
        for (Assignment a : s.assignments) {
            a.date = today.plusDays(a.day);
            a.s_no = String.valueOf(++s.lastSno);
        }
        for (List<Event> events : List.of(s.alerts, s.runs, s.sos)) {
            for (Event e : events) e.when = s.monthDay(e.month, e.day, e.time);
        }
        return s;
    }

    /** Day `day` of this month (month 0) or an earlier one, kept at or before the start. */
    LocalDateTime monthDay(int month, int day, String time) {
        LocalDate first = start.toLocalDate().withDayOfMonth(1).plusMonths(month);
        LocalDate date = first.withDayOfMonth(Math.min(day, first.lengthOfMonth()));
        LocalDateTime t = date.atTime(java.time.LocalTime.parse(time == null ? "09:00" : time));
        return t.isAfter(start) ? start : t;
    }

    /** When trip passes its stop number i on date: the daily run, placed by the start's clock. */
    LocalDateTime at(Trip trip, int i, LocalDate date) {
        return start.plusDays(ChronoUnit.DAYS.between(start.toLocalDate(), date)).plusMinutes(trip.at.get(i));
    }

    LocalDate since(int days) {
        return start.toLocalDate().plusDays(days);
    }

    Depot depot(String id) {
        for (Depot d : depots) if (d.id.equals(id)) return d;
        return null;
    }

    Staff driver(String id) {
        for (Staff d : drivers) if (d.id.equals(id)) return d;
        return null;
    }

    Staff conductor(String id) {
        for (Staff c : conductors) if (c.id.equals(id)) return c;
        return null;
    }

    Vehicle vehicle(String regNo) {
        for (Vehicle v : vehicles) if (v.reg_no.equalsIgnoreCase(regNo)) return v;
        return null;
    }

    Stop stop(String id) {
        for (Stop s : stops) if (s.id.equals(id)) return s;
        return null;
    }

    Route route(String id) {
        for (Route r : routes) if (r.id.equals(id)) return r;
        return null;
    }

    Trip trip(String id) {
        for (Trip t : trips) if (t.id.equals(id)) return t;
        return null;
    }

    Assignment assignment(LocalDate date, String tripId) {
        for (Assignment a : assignments) if (a.date.equals(date) && a.trip.equals(tripId)) return a;
        return null;
    }

    List<Trip> tripsOfDepot(String depo) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : trips) if (depo.isEmpty() || route(t.route).depot.equals(depo)) list.add(t);
        return list;
    }
}
