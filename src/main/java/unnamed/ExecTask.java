/*
 * Runs one executable with one argument as a single command string, on whichever thread executes
 * this Runnable. It reports the exit code, or an error, to a Flutter MethodChannel result through
 * ResultReporter. shellQuote single-quotes both values, and the command is passed as the last
 * argument to a process started with two fixed leading arguments. The child's combined output is
 * read to the end and discarded before the task waits for the process to exit.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.InputStream;

public class ExecTask implements Runnable {
    public final String argument;
    public final String executablePath;
    public final ResultReporter resultReporter;
    public final MethodChannel.Result result;

    public ExecTask(String executablePath, String argument, ResultReporter resultReporter, MethodChannel.Result result) {
        this.executablePath = executablePath;
        this.argument = argument;
        this.resultReporter = resultReporter;
        this.result = result;
    }

    @Override
    public void run() {
        String tag = StringDecoder._se_v1("").intern();
        try {
            // Each part is quoted separately, so spaces in the path or the argument stay inside
            // that part.
            String command = StringDecoder._se_v1("").intern() + shellQuote(this.executablePath) + StringDecoder._se_v1("").intern() + shellQuote(this.argument);
            Log.d(tag, String.format(StringDecoder._se_v1("").intern(), this.executablePath, this.argument));
            long currentTimeMillis = System.currentTimeMillis();
            // Error output is merged into standard output so that one read loop empties both
            // pipes.
            Process process = new ProcessBuilder(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), command).redirectErrorStream(true).start();
            // Closing stdin gives the child end-of-file at once, so a command that reads input
            // does not wait forever.
            process.getOutputStream().close();
            // The output is not used, but it is read to its end so that the child never blocks on a full pipe
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (output.read(buffer) != -1) {
            }
            output.close();
            // waitFor blocks until the child exits; an interrupt lands in the catch and reports an
            // error instead of an exit code.
            int waitFor = process.waitFor();
            long currentTimeMillis2 = System.currentTimeMillis();
            // Logs the exit code and the run time in seconds
            Log.d(tag, String.format(StringDecoder._se_v1("").intern(), this.executablePath, this.argument, Integer.valueOf(waitFor), Long.valueOf((currentTimeMillis2 - currentTimeMillis) / 1000)));
            this.resultReporter.reportExitCode(this.result, waitFor);
        } catch (IOException | InterruptedException e) {
            Log.e(tag, String.format(StringDecoder._se_v1("").intern(), this.executablePath, this.argument), e);
            this.resultReporter.reportError(this.result, StringDecoder._se_v1("").intern(), e.getMessage());
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into a closing quote, an
     * escaped quote and a reopening quote, so the shell reads it as one literal word; for example,
     * it's becomes 'it'\''s'. Null becomes an empty quoted word.
     */
    private static String shellQuote(String value) {
        if (value == null) {
            return "''";
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
