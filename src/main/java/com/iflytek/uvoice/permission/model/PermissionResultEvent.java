package com.iflytek.uvoice.permission.model;

import java.util.ArrayList;

/**
 * Posted on the event bus when RequestPermissionActivity finishes: the request code it was started
 * with and the state of every permission it was asked for.
 */
public class PermissionResultEvent {
    public final long requestCode;
    public final ArrayList<PermissionItem> permissions;

    public PermissionResultEvent(long requestCode, ArrayList<PermissionItem> permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }
}
