package drarolia.punbus.staff.admin;

import drarolia.punbus.staff.webservice.DetailedVehicles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The admin's idle or detained vehicles of every depot, listed depot by depot.
 */
public class AdminIdleDetainActivity extends DepoIdleDetainActivity {

    /** An empty depot asks for all depots. */
    @Override
    String depot() {
        return "";
    }

    @Override
    Class<?> dashboard() {
        return AdminMainActivity.class;
    }

    /**
     * Groups the vehicles by depo_name, depots in the order they first come, and counts each
     * depot's vehicles.
     */
    @Override
    void setVehicles(ArrayList<DetailedVehicles> list) {
        Map<String, ArrayList<DetailedVehicles>> groups = new LinkedHashMap<>();
        for (DetailedVehicles vehicle : list) {
            if (!groups.containsKey(vehicle.getDepo_name())) {
                groups.put(vehicle.getDepo_name(), new ArrayList<DetailedVehicles>());
            }
            groups.get(vehicle.getDepo_name()).add(vehicle);
        }
        vehicles = new ArrayList<>();
        depots.clear();
        for (Map.Entry<String, ArrayList<DetailedVehicles>> group : groups.entrySet()) {
            depots.put(group.getKey(), group.getValue().size());
            vehicles.addAll(group.getValue());
        }
    }
}
