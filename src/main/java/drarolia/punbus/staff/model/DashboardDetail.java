package drarolia.punbus.staff.model;

/**
 * A dashboard entry. Only the type of an unused list in FragmentDashboard; it has no members.
 */
public class DashboardDetail {
}
