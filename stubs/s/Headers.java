// Adapter for OkHttp 3's okhttp3.Headers as the obfuscated code reads it (c = get).
package s;

public class Headers {
    private final okhttp3.Headers headers;

    Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    public String c(String name) {
        return headers.get(name);
    }
}
