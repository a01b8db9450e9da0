// Adapter for OkHttp 3's okhttp3.Call (real name, as the code calls it; F = execute).
package s;

import java.io.IOException;

public class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public b0 F() throws IOException {
        return new b0(call.execute());
    }

    public void enqueue(final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                callback.onResponse(Call.this, new b0(response));
            }
        });
    }
}
