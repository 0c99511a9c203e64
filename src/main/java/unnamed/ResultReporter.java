package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** Hands the outcome of an ExecTask back to the method channel's caller. */
public class ResultReporter {
    public void reportExitCode(MethodChannel.Result result, int exitCode) {
        result.success(exitCode);
    }

    public void reportError(MethodChannel.Result result, String code, String message) {
        result.error(code, message, null);
    }
}
