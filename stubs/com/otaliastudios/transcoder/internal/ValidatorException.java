// Stand-in for the Transcoder media engine's validator refusal (the engine is not served): nothing to transcode.
package com.otaliastudios.transcoder.internal;

public class ValidatorException extends RuntimeException {
}
