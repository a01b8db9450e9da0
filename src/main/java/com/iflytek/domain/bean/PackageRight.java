package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * One right of a voice package, shown as its name (key) and what it gives (value).
 */
public class PackageRight implements Serializable {
    private static final long serialVersionUID = 1L;

    public String key;
    public String value;

    public PackageRight(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "|" + value;
    }
}
