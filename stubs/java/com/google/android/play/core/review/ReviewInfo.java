/*
 * Stand-in for Play In-App Review's ReviewInfo (outside store service): the permission to show
 * one review flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
