// Adapter for OkHttp 3's okhttp3.OkHttpClient under its obfuscated name s.x (q = newBuilder,
// r = newCall) and its Builder s.x.b (e/l/o = connect/read/write timeout,
// m = retryOnConnectionFailure, c = build); hands on to the real client.
package s;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class x {
    final OkHttpClient client;

    public x() {
        this(new OkHttpClient());
    }

    x(OkHttpClient client) {
        this.client = client;
    }

    public b q() {
        return new b(client.newBuilder());
    }

    public Call r(Request request) {
        return newCall(request);
    }

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }

    public static class b {
        private final OkHttpClient.Builder builder;

        b(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public b e(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public b l(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public b o(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public b m(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        public x c() {
            return new x(builder.build());
        }
    }
}
