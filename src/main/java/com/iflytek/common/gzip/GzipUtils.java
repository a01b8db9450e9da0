/*
 * Inflates a whole gzip payload held in memory into a new byte stream and leaves the input's
 * contents unchanged.
 */
package com.iflytek.common.gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip解压
 */
public class GzipUtils {

    /**
     * 解压gzip数据；数据不是gzip格式时抛出IOException
     */
    public static ByteArrayOutputStream decompressGzip(ByteArrayOutputStream compressed) throws IOException {
        // The GZIPInputStream constructor reads the header, so non-gzip input fails here with an
        // IOException before any output is made.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed.toByteArray()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closing in finally releases the inflater even when a read fails partway.
            in.close();
        }
        return out;
    }
}
