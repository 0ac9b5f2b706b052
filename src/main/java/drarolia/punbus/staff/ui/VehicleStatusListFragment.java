package drarolia.punbus.staff.ui;

import androidx.fragment.app.Fragment;

/**
 * The vehicle status list. The dashboards only test whether the fragment on screen is one; nothing
 * shows it.
 */
public class VehicleStatusListFragment extends Fragment {
}
