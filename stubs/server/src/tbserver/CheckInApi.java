package tbserver;

/**
 * Stand-in for the backend's check-in calls: the day's tasks, check-ins, task history.
 */
final class CheckInApi {

	static void install(TbServer s) {
	}
}
