package tbserver;

/**
 * Stand-in for the backend's dream calls.
 */
final class DreamApi {

	static void install(TbServer s) {
	}
}
