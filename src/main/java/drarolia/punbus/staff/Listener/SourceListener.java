package drarolia.punbus.staff.Listener;

import drarolia.punbus.staff.response.LoadVehicleData;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.StopsDetails;
import drarolia.punbus.staff.response.VehicleType;

/**
 * Told by the stop and vehicle type dialogs what the user picked, and of the server's answers that
 * fill those dialogs.
 */
public interface SourceListener {

    void onSourceChange(StopsDetails stopsDetails);

    void onDestinationChange(StopsDetails stopsDetails);

    void sourceResponse(MainResponse mainResponse);

    void destinationResponse(MainResponse mainResponse);

    void onVehicleChange(VehicleType vehicleType);

    void onVehicleResponse(LoadVehicleData vehicleData);
}
