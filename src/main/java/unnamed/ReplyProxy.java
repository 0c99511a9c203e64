package unnamed;

import java.lang.reflect.InvocationHandler;

/** The provider's way to answer the page a posted message came from (its boundary object). */
public class ReplyProxy {
    public final InvocationHandler boundary;

    public ReplyProxy(InvocationHandler boundary) {
        this.boundary = boundary;
    }
}
