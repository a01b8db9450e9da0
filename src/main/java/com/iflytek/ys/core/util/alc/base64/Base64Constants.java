/*
 * Holds the standard Base64 alphabet of 64 symbols and the '=' padding character.
 */
package com.iflytek.ys.core.util.alc.base64;

/**
 * 常量类
 *
 *
 */
public class Base64Constants {

    public static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static char PAD = '=';
}
