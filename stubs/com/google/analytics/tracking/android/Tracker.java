// Stand-in for the analytics library's tracker. Nothing is sent anywhere.
package com.google.analytics.tracking.android;

public class Tracker {
}
