/*
 * Reads an input stream to its end in 1 KB chunks and returns the bytes, closing the stream even
 * when a read throws.
 */
package com.iflytek.assistsdk.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        bos.close();
        byte[] result = bos.toByteArray();

        // An empty stream gives an empty array, which HttpRequest reports as -2.
        return result;
    }

}
