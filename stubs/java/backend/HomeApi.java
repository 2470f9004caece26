/*
 * Stand-in part (the app's server): routes of the home screens (HomePresenterImpl).
 */
package backend;

final class HomeApi {
    private HomeApi() {
    }

    static void register(Backend b) {
    }
}
