package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The keyed extras a Converter reads when it makes its value. */
public class ReaderInput {
    public final Map<String, Object> extras = new HashMap<>();
}
