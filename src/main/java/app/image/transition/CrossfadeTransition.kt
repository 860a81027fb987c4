/*
 * Coil transition that cross-fades from the target's current drawable to a newly loaded result.
 * The nested Factory decides for each result: error results and memory-cache hits get Coil's no-op
 * transition, and only the other success results get a CrossfadeTransition. Both the factory and
 * the transition reject a duration of zero or less when they are constructed.
 */
package app.image.transition

import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import coil.transition.Transition
import coil.transition.TransitionTarget

/**
 * A [Transition] that cross-fades the result's drawable into the [TransitionTarget].
 */
class CrossfadeTransition(
    private val target: TransitionTarget,
    private val result: ImageResult,
    private val durationMillis: Int,
    private val preferExactIntrinsicSize: Boolean
) : Transition {

    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        val params = CrossfadeDrawable(
            target.drawable,
            result.drawable,
            result.request.scale,
            durationMillis,
            result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )
        // The factory builds this class only for success results, so the error branch is reached
        // only when the class is constructed directly.
        when (result) {
            is SuccessResult -> target.onSuccess(params)
            is ErrorResult -> target.onError(params)
        }
    }

    class Factory @JvmOverloads constructor(
        private val durationMillis: Int = DEFAULT_DURATION,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: TransitionTarget, result: ImageResult): Transition {
            if (result !is SuccessResult) return Transition.Factory.NONE.create(target, result)

            return if (result.dataSource == DataSource.MEMORY_CACHE) {
                Transition.Factory.NONE.create(target, result)
            } else {
                CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
            }
        }

        /**
         * With value equality, two factories that have the same duration and size flag compare
         * equal.
         */
        override fun equals(other: Any?) =
            this === other || (other is Factory &&
                    durationMillis == other.durationMillis &&
                    preferExactIntrinsicSize == other.preferExactIntrinsicSize)

        /**
         * For the default settings this is 31 * 100 + false.hashCode(), that is 3100 + 1237 =
         * 4337.
         */
        override fun hashCode() =
            31 * durationMillis + preferExactIntrinsicSize.hashCode()

        companion object {
            private const val DEFAULT_DURATION = 100
        }
    }
}
