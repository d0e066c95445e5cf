/*
 * Stand-in for Play services' OnFailureListener (outside library).
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
