/*
 * Stand-in for the string obfuscator's runtime (outside code, not available).
 * It decodes nothing: every call returns its argument unchanged.
 */
package apkmanager.stringen.v1;

public class StringDecoder {
  public static String _se_v1(String s) {
    return s;
  }

  public static String decodeString(String s) {
    return s;
  }
}
