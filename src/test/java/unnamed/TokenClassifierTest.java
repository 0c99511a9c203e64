package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenClassifierTest {

    @Test
    public void parseSkipsBlankInputAndClassifiesTokens() {
        assertNull(TokenClassifier.parse(null));
        assertNull(TokenClassifier.parse("  \t "));
        // every token constant is a hidden string (""), which the split tokens of any text contain
        TokenClassifier parsed = TokenClassifier.parse(" Some Tokens ");
        assertEquals(-1, parsed.rotation);
        assertEquals(0, parsed.channelCount);
        assertEquals(1, parsed.frameRate);
    }
}
