// Adapter for OkHttp 3's okhttp3.ResponseBody (real name, as the code calls it).
package s;

import java.io.IOException;
import java.io.InputStream;

public class ResponseBody {
    private final okhttp3.ResponseBody body;

    ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public String string() throws IOException {
        return body.string();
    }

    public InputStream byteStream() {
        return body.byteStream();
    }

    public long contentLength() {
        return body.contentLength();
    }

    public void close() {
        body.close();
    }
}
