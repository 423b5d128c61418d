/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize): marker for activities that opt out of
 * density adaptation. Written from the app's call sites only.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
