/*
 * Maps ports and messages in both directions. Framework ports are wrapped into MessagePort
 * objects, and a WebMessageData is turned back into a framework WebMessage by unwrapping each
 * port's frameworkPort.
 */
package unnamed;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

/** Converts web messages and ports between the framework's types and this code's. */
public final class WebMessageConverter {
    /**
     * Null stays null rather than becoming an empty array, and each wrapper keeps the index of its
     * source port.
     */
    public static MessagePort[] toMessagePorts(WebMessagePort[] ports) {
        if (ports == null) {
            return null;
        }
        MessagePort[] result = new MessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            result[i] = new MessagePort(ports[i]);
        }
        return result;
    }

    public static WebMessage toFrameworkMessage(WebMessageData message) {
        MessagePort[] ports = message.getPorts();
        // Left null when the message has no ports, so the framework message gets null ports rather
        // than an empty array.
        WebMessagePort[] frameworkPorts = null;
        if (ports != null) {
            frameworkPorts = new WebMessagePort[ports.length];
            for (int i = 0; i < ports.length; i++) {
                frameworkPorts[i] = ports[i].frameworkPort;
            }
        }
        return new WebMessage(message.getData(), frameworkPorts);
    }
}
