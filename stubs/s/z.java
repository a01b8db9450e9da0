// Adapter for OkHttp 3's okhttp3.Request under its obfuscated name s.z, and its Builder s.z.a
// (a = addHeader, l = url, b = build).
package s;

public class z extends Request {
    z(okhttp3.Request request) {
        super(request);
    }

    public static class a extends Request.Builder {
        public a a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public a l(String url) {
            url(url);
            return this;
        }

        public z b() {
            return new z(builder.build());
        }
    }
}
