// Stand-in for play-services tasks' OnSuccessListener (ProGuard name a_2).
package com.google.android.gms.c;

/**
 * Told when a task succeeds.
 */
public interface a_2<T> {
    void a();
}
