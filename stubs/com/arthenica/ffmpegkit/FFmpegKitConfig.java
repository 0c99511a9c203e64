// Stand-in for the ffmpeg engine's config (its native library is not served): c gives a session's arguments as one command line.
package com.arthenica.ffmpegkit;

public class FFmpegKitConfig {
    public static String c(String[] arguments) {
        return String.join(" ", arguments);
    }
}
