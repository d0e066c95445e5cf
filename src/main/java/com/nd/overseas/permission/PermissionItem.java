package com.nd.overseas.permission;

/**
 * A permission and whether the user granted it.
 */
public class PermissionItem {

    /**
     * Both fields are final: an item never changes once made.
     */
    public final String permission;

    public final boolean granted;

    public PermissionItem(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }
}
