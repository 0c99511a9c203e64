package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DateTypeAdapter<T extends Date> extends ch1<T> {
    public final DateAdapterFactory<T> dateAdapter;
    public final List<DateFormat> formats = new ArrayList<DateFormat>();

    public DateTypeAdapter(DateAdapterFactory<T> dateAdapter, int dateStyle, int timeStyle) {
        this.dateAdapter = DateTypes.createDateAdapter(dateAdapter);
        Locale us = Locale.US;
        formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, us));
        if (!Locale.getDefault().equals(us)) {
            formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }
        if (VersionUtil.hasDateTimeApi()) {
            formats.add(DateFormatFactory.getDateTimeFormat(dateStyle, timeStyle));
        }
    }

    public DateTypeAdapter(DateAdapterFactory<T> dateAdapter, String format) {
        this.dateAdapter = DateTypes.createDateAdapter(dateAdapter);
        Locale us = Locale.US;
        formats.add(new SimpleDateFormat(format, us));
        if (!Locale.getDefault().equals(us)) {
            formats.add(new SimpleDateFormat(format));
        }
    }

    public final Date parseDate(String s) {
        synchronized (formats) {
            for (DateFormat dateFormat : formats) {
                try {
                    return dateFormat.parse(s);
                } catch (ParseException ignored) {
                }
            }
        }

        try {
            return IsoDateParser.parse(s, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonSyntaxException(s, e);
        }
    }

    @Override
    public T c(qg0 reader) throws IOException {
        if (reader.k0() == JsonToken.NULL) {
            reader.g0();
            return null;
        }

        Date value = (Date) parseDate(reader.i0());

        return dateAdapter.adapt(value);
    }

    @Override
    public void e(yg0 jsonWriter, Date value) throws IOException {
        if (value == null) {
            jsonWriter.V();
        } else {
            synchronized (formats) {
                String dateFormatAsString = formats.get(0).format(value);
                jsonWriter.l0(dateFormatAsString);
            }
        }
    }

    @Override
    public String toString() {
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

        public final dh1 getDateTimeAdapter(int dateStyle, int timeStyle) {
            return createAdapter(new DateTypeAdapter<T>(this, dateStyle, timeStyle));
        }

        public final dh1 getPatternAdapter(String pattern) {
            return createAdapter(new DateTypeAdapter<T>(this, pattern));
        }

        public final dh1 createAdapter(DateTypeAdapter<T> dateTypeAdapter) {
            return DateAdapters.create(type, dateTypeAdapter);
        }
    }
}
