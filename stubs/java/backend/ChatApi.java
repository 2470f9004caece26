/*
 * Stand-in part (the app's server): routes of the chat screens.
 */
package backend;

final class ChatApi {
    private ChatApi() {
    }

    static void register(Backend b) {
    }
}
