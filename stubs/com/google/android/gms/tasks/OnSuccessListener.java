// Stand-in for play-services tasks' OnSuccessListener.
package com.google.android.gms.tasks;

/**
 * Told when a task succeeds.
 */
public interface OnSuccessListener<T> {
    void onSuccess();
}
