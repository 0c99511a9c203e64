// Stand-in for the ffmpeg engine's log redirection choice (its native library is not served): where a session's logs go.
package com.arthenica.ffmpegkit;

public enum LogRedirectionStrategy {
    NEVER_PRINT_LOGS
}
