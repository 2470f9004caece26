/*
 * Holds, in final fields, the int code that subscribers switch on and an optional data object;
 * EventBusUtils posts it.
 */
package lib.view.eventbus;

public class MessageEvent {
    private final int code;
    private final Object data;

    public MessageEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
