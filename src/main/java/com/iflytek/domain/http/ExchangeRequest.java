/*
 * Sends the key-exchange request to the "exchange" endpoint. It generates a 16-character AES key
 * and stores it in AuthorizeInfo at construction, so later BaseUVPostRequest bodies are encrypted
 * with it. The body carries that key, the app id and a random salt with its AES ciphertext, all
 * RSA-encrypted with the given public key. Responses are parsed by ExchangeResultParser into an
 * ExchangeResult.
 */
package com.iflytek.domain.http;

import com.android.volley.AuthFailureError;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.domain.authorizeapi.CryptoUtil;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.AuthorizeInfo;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.PostRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

import java.security.PublicKey;

public class ExchangeRequest extends PostRequest {

    /**
     * First 16 characters of a random UUID string, created once per request.
     */
    public final String aesKey = UuidUtils.randomUuid().substring(0, 16);
    public final PublicKey publicKey;

    public ExchangeRequest(ResultCallback resultCallback, PublicKey publicKey) {
        super(BaseUVPostRequest.buildUrl("exchange", null), resultCallback, "exchange");

        // The shared key is replaced as soon as the request is constructed, before it is sent.
        AuthorizeInfo.getInstance().key = aesKey;

        this.publicKey = publicKey;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new ExchangeResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new ExchangeResult();
    }

    @Override
    public byte[] buildBody() throws AuthFailureError {
        try {
            byte[] aesKeyBytes = aesKey.getBytes("UTF-8");
            byte[] appIdBytes = AppFlags.appId.getBytes("UTF-8");
            byte[] saltBytes = UuidUtils.randomUuid().getBytes("UTF-8");
            byte[] signBytes = CryptoUtil.aesEncrypt(aesKey, saltBytes);

            // Layout: key bytes, one byte giving the app id length, app id, salt, then the salt
            // encrypted with the key. For a 16-byte key and an 8-byte app id, data[16] is 8, the
            // app id fills 17..24 and the salt starts at 25.
            byte[] data = new byte[aesKeyBytes.length + appIdBytes.length + 1 + saltBytes.length + signBytes.length];

            System.arraycopy(aesKeyBytes, 0, data, 0, aesKeyBytes.length);
            data[aesKeyBytes.length] = (byte) appIdBytes.length;

            int start = aesKeyBytes.length + 1;
            System.arraycopy(appIdBytes, 0, data, start, appIdBytes.length);

            start += appIdBytes.length;
            System.arraycopy(saltBytes, 0, data, start, saltBytes.length);

            start += saltBytes.length;
            System.arraycopy(signBytes, 0, data, start, signBytes.length);

            // Any exception in building or encrypting makes the body null.
            byte[] encrypted = CryptoUtil.rsaEncrypt(data, publicKey);
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
