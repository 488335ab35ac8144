package com.ralvinix.omilib;

public class Hex {
    /**
     * Decodes hex characters into bytes. Returns null for an odd number of
     * characters; characters that are no hex digit count as 0.
     */
    public static byte[] decodeHex(char[] chars) {
		int len = chars.length;
		if ((len & 0x01) == 1) return null;

		byte[] bytes = new byte[len/2];

		for(int i=0, j=0; j<len; i++) {
	    	// Two characters make one byte, the high digit first. For example, "7f" gives 0x7f.
	    	int f = getDigitFromChar(chars[j++]) << 4;
	    	f |= getDigitFromChar(chars[j++]);
				bytes[i] = (byte) (f & 0xFF);
			}

		return bytes;
    }

    private static int getDigitFromChar(char c) {
		int digit = Character.digit(c, 16);
		if (digit < 0) return 0;
		return digit;
    }

    public static char[] encodeHex(byte[] bytes) {
		int len = bytes.length;
		char[] chars = new char[len*2];

		for(int i=0, j=0; i<len; i++) {
	    	// The mask removes the sign extension of negative bytes. For example, (byte) 0xA5
	    	// gives "a5".
	    	chars[j++] = HEX_ASCII_DIGITS[(bytes[i] >> 4) & 0x0F];
	    	chars[j++] = HEX_ASCII_DIGITS[ bytes[i]       & 0x0F];
		}

		return chars;
    }

    private static final char[] HEX_ASCII_DIGITS = {
		'0','1','2','3','4','5','6','7','8','9',
		'a','b','c','d','e','f'
		};
}
