/*
 * Tests a Gson date adapter registered for the pattern dd.MM.yyyy. It round-trips dates in that
 * pattern, maps JSON null to a null Date and back, and falls back to ISO 8601 before failing with
 * JsonSyntaxException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

import org.junit.Test;

public class DateTypeAdapterTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(DateTypeAdapter.DateAdapterFactory.IDENTITY.getPatternAdapter("dd.MM.yyyy"))
            .create();

    @Test
    public void patternAdapterReadsAndWritesDates() {
        Date date = gson.fromJson("\"04.03.2020\"", Date.class);
        assertEquals("\"04.03.2020\"", gson.toJson(date));
        assertNull(gson.fromJson("null", Date.class));
        assertEquals("null", gson.toJson(null, Date.class));
    }

    @Test
    public void unparsableByPatternFallsBackToIso8601ThenFails() {
        // The Z suffix marks the text as UTC, so the result is a fixed epoch millisecond count
        // whatever the default time zone is.
        assertEquals(1583298367000L, gson.fromJson("\"2020-03-04T05:06:07Z\"", Date.class).getTime());
        try {
            gson.fromJson("\"not a date\"", Date.class);
            fail();
        } catch (JsonSyntaxException expected) {
        }
    }
}
