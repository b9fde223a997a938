// Stand-in for Google Sign-In (play-services-auth, refused by the registry here): plain, no identity service, called members only.
package com.google.android.gms.tasks;

/** A finished task: its result, or the exception it failed with. */
public class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public <X extends Throwable> TResult getResult(Class<X> failureType) throws X {
        if (failure == null) {
            return result;
        }
        if (failureType.isInstance(failure)) {
            throw failureType.cast(failure);
        }
        throw new IllegalStateException(failure);
    }
}
