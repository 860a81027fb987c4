/*
 * Interrupts the thread that created the handle when its job starts cancelling, using a small
 * lock-free state machine. `attach` registers this object as the job's cancelling handler.
 * `invoke` runs on cancellation and moves ATTACHED to REQUESTED, interrupts the thread, then moves
 * to CANCELLED. `release` ends the blocking section: it either moves ATTACHED to ACCEPTED and
 * disposes the handler, or, once cancellation has won, clears the interrupt flag. The handle must
 * be created on the thread that will block, with `attach` called before the blocking work and
 * `release` after it.
 */
package app.coroutine

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * Interrupts the thread that created it when [job] is cancelled, until [release] is called.
 */
class BlockingJobHandle(val job: Job) : (Throwable?) -> Unit {
    /**
     * Set by `attach` and disposed by `release` when release wins the race, so the handler stops
     * firing once the blocking section ends; it is null until `attach` has run.
     */
    var disposeHandle: DisposableHandle? = null

    @Volatile
    private var _state: Int = ATTACHED_STATE

    /**
     * Captured at construction, so the thread that builds the handle is the one `invoke`
     * interrupts.
     */
    val thread: Thread = Thread.currentThread()

    fun release() {
        while (true) {
            when (val state = _state) {
                ATTACHED_STATE -> {
                    // Only one of `release` and `invoke` can win this CAS out of ATTACHED, so a
                    // thread is never interrupted after it has been released.
                    if (STATE_UPDATER.compareAndSet(this, state, ACCEPTED_STATE)) {
                        disposeHandle?.dispose()
                        return
                    }
                }
                // `invoke` has won but has not yet finished interrupting; spinning until CANCELLED
                // ensures the interrupt lands before `release` clears it.
                REQUESTED_STATE -> {
                    // Do nothing and spin
                }
                CANCELLED_STATE -> {
                    // Reset interrupted state
                    Thread.interrupted()
                    return
                }
                else -> failIllegalState(state)
            }
        }
    }

    fun failIllegalState(state: Int): Nothing = throw IllegalStateException("Illegal state $state")

    override fun invoke(cause: Throwable?) {
        while (true) {
            when (val state = _state) {
                // Winning this CAS makes this the only call that interrupts; later or concurrent
                // calls see REQUESTED or CANCELLED and return.
                ATTACHED_STATE -> if (STATE_UPDATER.compareAndSet(this, state, REQUESTED_STATE)) {
                    thread.interrupt()
                    // A plain volatile write is enough here, because only the caller that won the
                    // CAS reaches this line; it lets a spinning `release` finish.
                    _state = CANCELLED_STATE
                    return
                }

                ACCEPTED_STATE -> return
                REQUESTED_STATE -> return // Already being interrupted
                CANCELLED_STATE -> return
                else -> failIllegalState(state)
            }
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    fun attach() {
        // With `invokeImmediately` set, a job that is already cancelling runs `invoke` inside this
        // call, so the loop below may already see REQUESTED or CANCELLED.
        disposeHandle = job.invokeOnCompletion(
            onCancelling = true,
            invokeImmediately = true,
            handler = this
        )
        while (true) {
            when (val state = _state) {
                // A CAS to the same value only confirms the state is still ATTACHED.
                ATTACHED_STATE -> if (STATE_UPDATER.compareAndSet(this, state, ATTACHED_STATE)) return
                REQUESTED_STATE,
                CANCELLED_STATE -> return
                else -> failIllegalState(state)
            }
        }
    }

    companion object {
        @JvmField
        val STATE_UPDATER: AtomicIntegerFieldUpdater<BlockingJobHandle> =
            AtomicIntegerFieldUpdater.newUpdater(BlockingJobHandle::class.java, "_state")

        /**
         * States: 0 attached and waiting, 1 released without cancellation, 2 interrupt in
         * progress, 3 interrupted.
         */
        private const val ATTACHED_STATE = 0
        private const val ACCEPTED_STATE = 1
        private const val REQUESTED_STATE = 2
        private const val CANCELLED_STATE = 3
    }
}
