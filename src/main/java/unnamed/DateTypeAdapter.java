/*
 * Converts Date values, or a Date subtype T, to and from JSON strings for Gson. Each adapter
 * builds its list of DateFormat objects once, in its constructor. Reading tries those formats in
 * order, then falls back to ISO 8601, and passes the parsed Date through the factory's adapt
 * method to get T. Writing always uses the first format. The nested factory creates adapters and
 * registers them for its own class only. Every use of the formats list is synchronized on the
 * list, because DateFormat instances keep mutable parse state.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DateTypeAdapter<T extends Date> extends TypeAdapter<T> {
    public final DateAdapterFactory<T> dateAdapter;
    public final List<DateFormat> formats = new ArrayList<DateFormat>();

    /**
     * Formats are added in order: US locale first, then the default locale only if it differs,
     * then on Java 9 and later a pre-Java 9 US style. For example, with a US default on Java 8 the
     * list holds one format.
     */
    public DateTypeAdapter(DateAdapterFactory<T> dateAdapter, int dateStyle, int timeStyle) {
        this.dateAdapter = $Gson$Preconditions.checkNotNull(dateAdapter);
        Locale us = Locale.US;
        formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, us));
        if (!Locale.getDefault().equals(us)) {
            formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }
        if (JavaVersion.isJava9OrLater()) {
            formats.add(PreJava9DateFormatProvider.getUSDateTimeFormat(dateStyle, timeStyle));
        }
    }

    /**
     * The same pattern is kept twice, once for the US locale and once for a different default
     * locale, so output from either locale can be parsed.
     */
    public DateTypeAdapter(DateAdapterFactory<T> dateAdapter, String format) {
        this.dateAdapter = $Gson$Preconditions.checkNotNull(dateAdapter);
        Locale us = Locale.US;
        formats.add(new SimpleDateFormat(format, us));
        if (!Locale.getDefault().equals(us)) {
            formats.add(new SimpleDateFormat(format));
        }
    }

    /**
     * The first format whose parse succeeds wins, and its ParseException is ignored on failure.
     * DateFormat.parse accepts a string whose leading part forms a date.
     */
    public final Date parseDate(String s) {
        synchronized (formats) {
            for (DateFormat dateFormat : formats) {
                try {
                    return dateFormat.parse(s);
                } catch (ParseException ignored) {
                }
            }
        }

        // ISO 8601 parsing runs outside the lock because it uses no shared format. If it also
        // fails, the input is reported as a JsonSyntaxException.
        try {
            return ISO8601Utils.parse(s, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonSyntaxException(s, e);
        }
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        // A JSON null is consumed and returned as null without calling adapt.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        Date value = parseDate(reader.nextString());

        return dateAdapter.adapt(value);
    }

    @Override
    public void write(JsonWriter jsonWriter, Date value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            // Output always uses formats.get(0), the US-locale format, so written text does not
            // depend on the device locale.
            synchronized (formats) {
                jsonWriter.value(formats.get(0).format(value));
            }
        }
    }

    @Override
    public String toString() {
        // The description shows the pattern when the first format is a SimpleDateFormat. Otherwise
        // it shows the format's class name.
        DateFormat dateFormat = formats.get(0);
        if (dateFormat instanceof SimpleDateFormat) {
            return StringDecoder.decodeString("").intern() + ((SimpleDateFormat) dateFormat)
                    .toPattern()
                    + "";
        } else {
            return StringDecoder.decodeString("").intern() + dateFormat.getClass()
                    .getSimpleName()
                    + "";
        }
    }

    /**
     * Holds the target class and turns a parsed Date into that type. IDENTITY returns the Date
     * unchanged.
     */
    public static abstract class DateAdapterFactory<T extends Date> {
        public static final DateAdapterFactory<Date> IDENTITY = new DateAdapterFactory<Date>(Date.class) {

            @Override
            public Date adapt(Date date) {
                return date;
            }
        };

        public final Class<T> type;

        public DateAdapterFactory(Class<T> type) {
            this.type = type;
        }

        public abstract T adapt(Date date);

        public final TypeAdapterFactory getDateTimeAdapter(int dateStyle, int timeStyle) {
            return createAdapter(new DateTypeAdapter<T>(this, dateStyle, timeStyle));
        }

        public final TypeAdapterFactory getPatternAdapter(String pattern) {
            return createAdapter(new DateTypeAdapter<T>(this, pattern));
        }

        public final TypeAdapterFactory createAdapter(DateTypeAdapter<T> dateTypeAdapter) {
            // TypeAdapters.newFactory matches only when the requested raw type is exactly this
            // class, so subclasses are not covered.
            return TypeAdapters.newFactory(type, dateTypeAdapter);
        }
    }
}
