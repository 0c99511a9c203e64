/*
 * Makes 16-character random texts from decoded character sets, plus a random delay in whole
 * minutes.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Random;

public final class RandomStringUtil {
	
	private static final char[] CHARSET = StringDecoder.decodeString("").intern().toCharArray();

	public static String randomString() {
		StringBuilder cs = new StringBuilder(16);

		// The generator is seeded with the current millisecond, so two calls in the same
		// millisecond return the same text.
		Random r = new Random(System.currentTimeMillis());
		for (int i = 0; i < 16; ++i) {
			cs.append(CHARSET[r.nextInt(CHARSET.length)]);
		}
		return cs.toString();
	}
	
	public static String randomAlphanumeric(){
    	
    	Random r = new Random();
    	StringBuilder cs = new StringBuilder();

    	for (int i = 0; i < 16; i++) {
    		// This picks indexes 0 to 61, so the decoded set needs at least 62 characters.
    		int num = r.nextInt(62);
			cs.append(StringDecoder.decodeString("").intern().charAt(num));
		}

		return cs.toString();
    }
    
    // Random delay of two to seven minutes, in milliseconds.
    private static long randomDelay(){
    	return 60 * 1000L * (new Random().nextInt(6) + 2);
    }
}
