package settings;

/** The presets Options starts from. */
public final class Presets {
    public static final Preset DEFAULT = Preset.DEFAULT;
}
