/*
 * Fetches the device's public IP address from the backend's "/cityjson" endpoint as an RxJava
 * Observable. Each subscription enqueues a new asynchronous OkHttp call on the shared
 * HttpClientManager client, and the callback emits through RxUtils helpers. The chain is composed
 * with RxUtils.ioToMain before it is returned. A network failure emits an error, while an empty
 * body or content that cannot be parsed emits an empty string.
 */
package com.iflytek.common.util;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.libhttp.HttpClientManager;
import com.iflytek.rxjava.RxUtils;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class IpQueryHelper {

    public static Observable<String> queryNetIp(){
        return Observable.create(new ObservableOnSubscribe<String>(){
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                final Request.Builder requestBuilder = new Request.Builder();
                // The request is built inside subscribe, so every subscriber triggers its own HTTP
                // call.
                requestBuilder.url(com.iflytek.domain.config.AppFlags.backend() + "/cityjson");
                Request request = requestBuilder.build();
                HttpClientManager httpClientManager = HttpClientManager.getInstance();
                httpClientManager.getClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.debug("QueryNetIpHelper","请求ip地址失败：" + e.getMessage());
                        RxUtils.emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String resContent = body.string();
                            LogUtil.debug("QueryNetIpHelper","请求到的ip信息：" + resContent);
                            String currentIp = "";
                            try{
                                // The text between the first and second "=" is parsed as JSON and
                                // its "cip" field read, so a body of x={"cip":"v"} yields "v".
                                // With no "=", or if parsing fails, currentIp stays "".
                                String[] split = resContent.split("=");
                                if (split.length > 1) {
                                    String extractString = split[1];
                                    JSONObject jsonObject = new JSONObject(extractString);
                                    currentIp = jsonObject.getString("cip");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            LogUtil.debug("QueryNetIpHelper","请求到的ip信息 extract ip："+currentIp);
                            // Both response branches emit a value and never an error, so
                            // subscribers see parse failures or an empty body as an empty string.
                            RxUtils.emitNext(emitter, currentIp);
                        }else{
                            LogUtil.debug("QueryNetIpHelper","请求ip地址失败：body为空");
                            RxUtils.emitNext(emitter, "");
                        }
                    }
                });
            }
        }).compose(RxUtils.<String>ioToMain());
    }


}
