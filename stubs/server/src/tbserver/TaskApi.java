package tbserver;

/**
 * Stand-in for the backend's task calls.
 */
final class TaskApi {

	static void install(TbServer s) {
	}
}
