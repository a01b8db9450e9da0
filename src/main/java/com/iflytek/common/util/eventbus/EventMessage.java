/*
 * EventBus payload made of an int code naming the event plus optional typed data, which stays null
 * with the one-argument constructor.
 */
package com.iflytek.common.util.eventbus;

/**
 * A class as EventBus message
 *
 */

public class EventMessage<T> {
    public int code;
    public T data;

    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage (int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }
    public T getData() {
        return data;
    }
}
