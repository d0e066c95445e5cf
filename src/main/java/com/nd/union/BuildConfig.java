package com.nd.union;

public final class BuildConfig {
    /** Key of the component list asset (placeholder, like the other keys in the tree). */
    public static final String DES_KEY = "DES_KEY_PLACEHOLDER";
}
