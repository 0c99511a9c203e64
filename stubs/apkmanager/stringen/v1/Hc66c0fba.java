/*
 * Stand-in for the string obfuscator's runtime (outside code, not available).
 * Same pass-through as StringDecoder.
 */
package apkmanager.stringen.v1;

public class Hc66c0fba extends StringDecoder {
}
