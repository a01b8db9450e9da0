// Stand-in for the Volley fork's Response under its obfuscated name k.b.a.i_2 (c = success,
// a = error), with its listeners: i_2.a the error listener (the fork's d and the real
// onErrorResponse are one method: implement either), i_2.b the result listener, and i_2.c the
// fork's streaming-download callback (c = the body is about to come, resume = it continues a
// partial file (HTTP 206); e = a chunk of it, of transferredLength bytes out of totalLength,
// answering 200 to go on; onComplete = the body has ended).
package k.b.a;

import com.android.volley.Cache;
import com.android.volley.VolleyError;

public class i_2<T> {
    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private i_2(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> i_2<T> c(T result, Cache.Entry cacheEntry) {
        return new i_2<>(result, cacheEntry, null);
    }

    public static <T> i_2<T> a(VolleyError error) {
        return new i_2<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public interface a {
        default void d(VolleyError error) {
            onErrorResponse(error);
        }

        default void onErrorResponse(VolleyError error) {
            d(error);
        }
    }

    public interface b<T> {
        void onResponse(T response);
    }

    public interface c {
        void c(boolean resume);

        int e(byte[] buffer, long transferredLength, long totalLength);

        void onComplete();
    }
}
