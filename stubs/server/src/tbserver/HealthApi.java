package tbserver;

/**
 * Stand-in for the backend's height and weight calls.
 */
final class HealthApi {

	static void install(TbServer s) {
	}
}
