/*
 * Stand-in part (the app's server): payment routes (woods/api/pay/...).
 */
package backend;

final class PayApi {
    private PayApi() {
    }

    static void register(Backend b) {
    }
}
