// Stand-in for Crashlytics: the kit that App hands to Fabric; it reports nothing.
package com.crashlytics.android;

/**
 * The crash-reporting kit.
 */
public class Crashlytics {
}
