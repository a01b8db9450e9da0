/*
 * Reads little-endian integers from the start of a byte array, either by shifting bytes or through
 * a little-endian ByteBuffer; bytes past the first two or four are ignored.
 */
package com.iflytek.common.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtils {

	/**
	 * 字节数组类型转换,4个字节转Int
	 * @param bytes
	 * @return
	 */
	public static int readIntByteShift(byte[] bytes)
	{
		int val=0;
		for(int i=0;i<4;i++)
		{
			// Byte i goes to bits 8*i upward, so bytes 1, 0, 0, 0 give 1; masking with 0xFF stops
			// sign extension.
			val+=((bytes[i]&0x00FF)<<(8*i));
		}
		return val;
	}
	
	/**
	 * 字节数组类型转换
	 * @param bytes
	 * @return
	 */
	public static int readShortLittleEndian(byte[] bytes)
	{
		ByteBuffer byteBuffer=ByteBuffer.wrap(bytes);
		return byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
	}
	
	/**
	 * 字节数组类型转换
	 * @param bytes
	 * @return
	 */
	public static int readIntLittleEndian(byte[] bytes)
	{
		ByteBuffer byteBuffer=ByteBuffer.wrap(bytes);
		return byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
}
