/*
 * Holds one permission name and its state; both are plain fields set through setters, and they
 * stay null until set.
 */
package com.iflytek.uvoice.permission.model;

/**
 * One permission and its state, as RequestPermissionActivity reports it.
 */
public class PermissionItem {
    private String permission;
    private PermissionState state;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public PermissionState getState() {
        return state;
    }

    public void setState(PermissionState state) {
        this.state = state;
    }
}
