package com.google.android.gms.tasks;

/** Stand-in for the task completion listener. */
public interface OnCompleteListener<T> {
    void a(Task<T> task);
}
