package com.iflytek.uvoice.event;

/**
 * Which bus EventBusManager hands out; DEFAULT is the app's default EventBus.
 */
public enum ThreadMode {
    DEFAULT
}
