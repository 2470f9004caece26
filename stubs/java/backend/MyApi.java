/*
 * Stand-in part (the app's server): routes of the "my" screens (user and settings presenters).
 */
package backend;

final class MyApi {
    private MyApi() {
    }

    static void register(Backend b) {
    }
}
