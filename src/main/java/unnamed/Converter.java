package unnamed;

/** Turns an input into a value, as TypedConverter holds one per type. */
public interface Converter<I, O> {
    O convert(I input);
}
