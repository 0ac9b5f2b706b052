package drarolia.punbus.staff.response;

/**
 * The vehicle data handed to SourceListener.onVehicleResponse. Nothing reads a member of it.
 */
public class LoadVehicleData {
}
