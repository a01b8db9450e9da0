// Stand-in for the speech SDK's InitListener: told once the engine is ready (0) or not.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
