// Adapter for OkHttp 3's okhttp3.Response under its obfuscated name s.b0 (e = body,
// r = headers, t = isSuccessful).
package s;

public class b0 extends Response {
    b0(okhttp3.Response response) {
        super(response);
    }

    public ResponseBody e() {
        return body();
    }

    public Headers r() {
        return new Headers(response.headers());
    }

    public boolean t() {
        return response.isSuccessful();
    }
}
