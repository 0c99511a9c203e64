/*
 * Holds one settings.Preset, starting at settings.Presets.DEFAULT, with a Builder that gathers a
 * preset and applies it through Options.setSettings, so both paths run the same null check.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class Options
{
    public settings.Preset preset;

    public Options() {
        this.preset = settings.Presets.DEFAULT;
    }

    public final settings.Preset getSettings() {
        return preset;
    }

    public final void setSettings(settings.Preset preset) {
        NullChecks.checkNotNull(preset, StringDecoder._se_v1("").intern());
        this.preset = preset;
    }

    public static final class Builder
    {
        public settings.Preset preset;

        public Builder() {
            this.preset = settings.Presets.DEFAULT;
        }

        public final Options build() {
            Options options = new Options();
            // Going through setSettings rather than the field rejects a null preset on this path
            // too.
            options.setSettings(this.preset);
            return options;
        }

        public final Builder setSettings(settings.Preset preset) {
            NullChecks.checkNotNull(preset, StringDecoder._se_v1("").intern());
            this.preset = preset;
            return this;
        }
    }
}
