// Stand-in for the Volley fork's NetworkResponse under its obfuscated name k.b.a.g
// (a = statusCode, b = data, c = headers, e = network time in ms).
package k.b.a;

import java.util.Map;

public class g {
    public final int a;
    public final byte[] b;
    public final Map<String, String> c;
    public final long e;

    public g(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        a = statusCode;
        b = data;
        c = headers;
        e = networkTimeMs;
    }
}
