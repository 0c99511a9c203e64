package unnamed;

/** Hears a transcode: its end state (0 done, 1 refused by the validator), progress, error, or its end when interrupted. */
public interface TranscodeListener {
    void notifyState(int state);

    void notifyProgress(double progress);

    void notifyError(Throwable error);

    void notifyCompleted();
}
