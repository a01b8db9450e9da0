/*
 * Ten public static byte-array fields, each initialised to an empty array; none is final, so any
 * caller can read them or swap in another array.
 */
package com.iflytek.commonbiz.uploader.oss;

public class BlankByteArrays {
	
	public static byte[] blankBytes1 = {};
	
	public static byte[] blankBytes2 = {};
	
	public static byte[] blankBytes3 = {};
	
	public static byte[] blankBytes4 = {};
	
	public static byte[] blankBytes5 = {};
	
	public static byte[] blankBytes6 = {};
	
	public static byte[] blankBytes7 = {};
	
	public static byte[] blankBytes8 = {};
	
	public static byte[] blankBytes9 = {};
	
	public static byte[] blankBytes10 = {};

}
