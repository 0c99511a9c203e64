package settings;

/** A named set of settings that Options carries. */
public enum Preset {
    DEFAULT
}
