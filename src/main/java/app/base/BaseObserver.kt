package app.base

import io.reactivex.observers.DisposableSingleObserver

/**
 * Base of the app's RxJava observers: a [DisposableSingleObserver] whose success is also reported
 * as one [onNext] followed by [onComplete], for observers written in the stream style.
 */
abstract class BaseObserver<T : Any> : DisposableSingleObserver<T>() {

    override fun onSuccess(t: T) {
        onNext(t)
        onComplete()
    }

    open fun onNext(t: T) {}

    open fun onComplete() {}

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
