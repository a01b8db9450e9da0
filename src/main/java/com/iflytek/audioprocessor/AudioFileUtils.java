/*
 * Provides small file helpers for the audio tasks. They delete an output file, read a PCM chunk,
 * and write the valid part of an encoded buffer.
 */
package com.iflytek.audioprocessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioFileUtils {

    public final static void deleteFile(final String path) {
        if (path != null) {
            final File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static final int readChunk(FileInputStream in, byte[] data)
            throws IOException {
        // Returns the byte count read, which may be less than data.length, or -1 at end of file.
        return in.read(data);
    }

    public static final void writeChunk(FileOutputStream fos, byte[] data,
                                        int size) throws IOException {
        // Zero or negative sizes write nothing. A size over the buffer is clamped, so 500 with a
        // 400-byte buffer writes 400 bytes.
        if (size <= 0)
            return;
        if (size > data.length)
            size = data.length;
        fos.write(data, 0, size);
    }
}
