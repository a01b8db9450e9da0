package com.iflytek.uvoice.permission.model;

/**
 * State of one runtime permission after a request: granted, denied, or denied with "don't ask
 * again" (the system no longer shows its dialog).
 */
public enum PermissionState {
    GRANTED,
    DENIED,
    DENIED_FOREVER
}
