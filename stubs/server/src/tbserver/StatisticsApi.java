package tbserver;

/**
 * Stand-in for the backend's statistics and gold calls.
 */
final class StatisticsApi {

	static void install(TbServer s) {
	}
}
