package drarolia.punbus.staff.Conductor.ConductorActivities;

import android.os.Bundle;

import drarolia.punbus.staff.Driver.DriverActivities.DriverDashboardActivity;

/**
 * Conductor home screen: the driver's dashboard (same drawer and page), with the conductor's title.
 */
public class ConductorDashboardActivity extends DriverDashboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Conductor Dashboard");
    }
}
