// Stand-in for Play In-App Review's ticket for one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
