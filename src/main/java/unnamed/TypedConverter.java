/*
 * Pairs an entity class with a converter that reads ReaderInput, and rejects a null for either one
 * when it is built.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class TypedConverter<T extends Entity> {
    public final Class<T> type;
    public final Converter<ReaderInput, T> converter;

    public TypedConverter(Class<T> type, Converter<? super ReaderInput, ? extends T> converter) {
        Preconditions.checkNotNull(type, StringDecoder.decodeString("").intern());
        Preconditions.checkNotNull(converter, StringDecoder.decodeString("").intern());

        this.type = type;
        // The cast drops the wildcards. A converter that accepts a supertype of ReaderInput and
        // returns subtypes of T is then used as ReaderInput to T.
        this.converter = (Converter<ReaderInput, T>) converter;
    }

    public final Class<T> getType() {
        return type;
    }

    public final Converter<ReaderInput, T> getConverter() {
        return converter;
    }
}
