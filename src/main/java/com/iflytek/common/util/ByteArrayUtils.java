/*
 * Packs pairs of little-endian bytes into 16-bit values; for example 0x34, 0x12 becomes 0x1234,
 * and an odd trailing byte is ignored.
 */
package com.iflytek.common.util;

/**
 * 描述：字节数组工具类
 * <p>
 */
public class ByteArrayUtils {

	public static short[] bytesToShorts(byte[] bytes, int length){
		short[] shorts = new short[length/2];
		for(int i = 0;i<shorts.length;i++){
			shorts[i] =(short)( 
				(bytes[i*2]&0x00FF) + 
				(bytes[i*2+1]<<8&0xFF00) );
		}
		return shorts;
	}
}
