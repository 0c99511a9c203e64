package unnamed;

import android.webkit.WebMessagePort;

import java.lang.reflect.InvocationHandler;

/** One end of a web message channel: a framework port, or the provider's port (its boundary object). */
public class MessagePort {
    public final WebMessagePort frameworkPort;
    public final InvocationHandler boundary;

    public MessagePort(WebMessagePort frameworkPort) {
        this.frameworkPort = frameworkPort;
        this.boundary = null;
    }

    public MessagePort(InvocationHandler boundary) {
        this.frameworkPort = null;
        this.boundary = boundary;
    }
}
