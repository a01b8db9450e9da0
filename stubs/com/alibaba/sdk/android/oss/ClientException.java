// Stand-in for the object-storage SDK's ClientException: the upload failed on this side
// (network, file, cancel).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
