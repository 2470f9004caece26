/*
 * Stand-in part (the app's server): routes of the discover screens (DiscoverPresenterImpl).
 */
package backend;

final class DiscoverApi {
    private DiscoverApi() {
    }

    static void register(Backend b) {
    }
}
