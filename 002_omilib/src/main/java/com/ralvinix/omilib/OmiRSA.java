package com.ralvinix.omilib;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Main class for implementing the OmiRSA crypto unit
 */
public class OmiRSA {
	/**
	 * Shared by every caller, so the last setKey call decides the key, cipher and block sizes for
	 * all later encrypt calls.
	 */
	private static RSAPublicKey key = null;
	private static Cipher cipher = null;
	private static int maxInputLenPerBlock = 0;
	private static int OutputLenPerBlock = 0;

	/**
	 * @param modul modulus as hex string
	 * @param exponent public exponent as hex string
	 */
	public static void setKey(String modul, String exponent) {
		try {
			key = generatePublicKey(modul, exponent);
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encrypt a string with the RSA key using PKCS1Padding.
	 * @param toCode String to be encrypted
	 * @return byte array with output data
	 */
	public static byte[] encrypt(String toCode) {
		if (key != null && cipher != null) {			
			int blockCount;
			int curInputLenPerBlock;
			int curOutputLenPerBlock;
			
			try {
				byte[] ptext;
				byte[] ctext;
								
				ptext = toCode.getBytes("UTF-8");
				// encryption in blocks (max. input size depends on length of key)
				int inputLen = ptext.length;
				// Example with a 128-byte modulus: the block limit is 117, so 300 bytes need 2
				// full blocks plus 1 partial block, giving 3.
				blockCount = inputLen / maxInputLenPerBlock;
				// add extra block if needed
				if (inputLen % maxInputLenPerBlock > 0) blockCount++;				
				// handle special case: input is exactly 0 byte long

				if (inputLen == 0) blockCount = 1;
				  // A single block returns the cipher output directly, without the modulus-sized
				  // output buffer.
				  if (blockCount==1) {
					try {
						cipher.init(Cipher.ENCRYPT_MODE, key);
						return cipher.doFinal(ptext);
					} catch (InvalidKeyException e) {
						e.printStackTrace();
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					}					
					return null;
				  } else {
					  // Every block gets a slot of modulus length, so the result length is always
					  // blockCount times OutputLenPerBlock.
					  ctext = new byte[blockCount*OutputLenPerBlock];
						
					// for each block
					for (int blkNo = 0; blkNo < blockCount; blkNo++) {
						try {
							if (blkNo == blockCount-1) {
								// last block takes the remaining bytes
								curInputLenPerBlock = inputLen - blkNo*maxInputLenPerBlock;
							} else {
								curInputLenPerBlock = maxInputLenPerBlock;
							}
							// initialize vector for current block
							byte blockText[] = new byte[curInputLenPerBlock];
							// copy contents
							for (int i=0; i<curInputLenPerBlock;i++) {
								blockText[i] = ptext[blkNo*maxInputLenPerBlock+i]; 
							}
							// The cipher is initialized again before each block, so each block is
							// padded and encrypted independently.
							cipher.init(Cipher.ENCRYPT_MODE, key);
							
							byte[] tmpData = cipher.doFinal(blockText);
							curOutputLenPerBlock = tmpData.length;
							
							// copy data to output vector
							for (int j=0;j<curOutputLenPerBlock;j++) {
								// Each block is written at its fixed slot offset, so the caller
								// can split the result by modulus length.
								ctext[blkNo*OutputLenPerBlock+j] = tmpData[j];
							}
						} catch (InvalidKeyException e) {
							e.printStackTrace();
						} catch (IllegalBlockSizeException e) {
							e.printStackTrace();
						} catch (BadPaddingException e) {
							e.printStackTrace();
						}
					}
					return ctext;
				  }
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	 * @param publicMod modulus as hex string
	 * @param publicExponent public exponent as hex string
	 * @return Generates the public key as RSAPublicKey.
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private static RSAPublicKey generatePublicKey(String publicMod, String publicExponent) throws NoSuchAlgorithmException, InvalidKeySpecException {
		RSAPublicKey publicKey = null;
		BigInteger modul2;
		BigInteger exponent2;
		
		byte[] modul_b = Hex.decodeHex(publicMod.toLowerCase().toCharArray());
		byte[] exp_b = Hex.decodeHex(publicExponent.toLowerCase().toCharArray());
		
		// PKCS1 padding needs 11 bytes per block
		maxInputLenPerBlock=modul_b.length-11;
		OutputLenPerBlock=modul_b.length;
		
		// Signum 1 reads the bytes as unsigned, so a leading high bit never turns the modulus or
		// exponent negative.
		modul2 = new BigInteger(1, modul_b);
		exponent2 = new BigInteger(1, exp_b);
		
		RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modul2, exponent2);
		KeyFactory fkt = KeyFactory.getInstance("RSA");
		publicKey = (RSAPublicKey) fkt.generatePublic(pubKeySpec);
		return publicKey;		
	}
}
