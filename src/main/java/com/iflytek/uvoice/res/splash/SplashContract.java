package com.iflytek.uvoice.res.splash;

/**
 * Type passed to the view through onResult. It declares no methods.
 */
public interface SplashContract {
}
