package app.util

import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The RxJava schedulers the presenters use: [io] for network and disk work, [ui] for the main
 * thread.
 */
open class SchedulerProvider {

    open fun io(): Scheduler = Schedulers.io()

    open fun ui(): Scheduler = AndroidSchedulers.mainThread()

    open fun computation(): Scheduler = Schedulers.computation()

    open fun ioScheduler(): Scheduler = io()

    open fun getIoScheduler(): Scheduler = io()

    open fun singleScheduler(): Scheduler = Schedulers.single()

    /** Subscribes on [io] and observes on [ui]. */
    open fun <T> applySchedulers(): SingleTransformer<T, T> =
        SingleTransformer { upstream -> upstream.subscribeOn(io()).observeOn(ui()) }
}
