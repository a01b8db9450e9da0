// Adapter for OkHttp 3's okhttp3.Response (real name, as the code calls it); the obfuscated twin
// s.b0 extends it.
package s;

public class Response {
    final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        okhttp3.ResponseBody body = response.body();
        return body == null ? null : new ResponseBody(body);
    }
}
