// Stand-in for OkHttp 3's okhttp3.Callback (real name, as the code calls it).
package s;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
