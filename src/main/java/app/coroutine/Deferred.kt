/*
 * Helpers to create a `CompletableDeferred`, optionally as a child of a parent Job, and to
 * complete one from a `kotlin.Result`.
 */
package app.coroutine

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

fun <T> newDeferred(parent: Job? = null) = CompletableDeferred<T>(parent)

/**
 * A failed result completes exceptionally and a success completes with its value; either way it
 * returns false if the deferred was already completed.
 */
fun <T> CompletableDeferred<T>.completeWith(result: kotlin.Result<T>): Boolean =
    result.exceptionOrNull().let { throwable ->
        if (throwable == null) complete(result.getOrThrow())
        else completeExceptionally(throwable)
    }
