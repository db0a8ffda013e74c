// Stand-in for Play services tasks (com.google.android.gms.tasks, not served); real names, only the members the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
