package app.image.transition

import app.cache.DataSource
import app.image.crossfade.TransitionParams
import app.image.result.ErrorResult
import app.image.result.ImageResult
import app.image.result.SuccessResult

/**
 * A [Transition2] that cross-fades the result's drawable into the [ImageTarget].
 */
class CrossfadeTransition(
    private val target: ImageTarget,
    private val result: ImageResult,
    private val durationMillis: Int,
    private val preferExactIntrinsicSize: Boolean
) : Transition2 {

    init {
        // Zero or negative durations throw IllegalArgumentException here rather than at start().
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun start() {
        // The flag after the duration is false only for a SuccessResult whose isPlaceholderCached
        // is true.
        val params = TransitionParams(
            target.view,
            result.drawable,
            result.request.options.memoryCachePolicy,
            durationMillis,
            result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )
        // Only SuccessResult and ErrorResult reach a target callback.
        when (result) {
            is SuccessResult -> target.onSuccess(params)
            is ErrorResult -> target.onError(params)
        }
    }

    class Factory @JvmOverloads constructor(
        private val durationMillis: Int = DEFAULT_DURATION,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition2.TransitionFactory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: ImageTarget, result: ImageResult): Transition2 {
            // Non-success results always get the default transition from this factory.
            if (result !is SuccessResult) return Transition2.TransitionFactory.DEFAULT.create(target, result)

            // Images served from the memory cache skip the crossfade.
            return if (result.dataSource == DataSource.MEMORY_CACHE) {
                Transition2.TransitionFactory.DEFAULT.create(target, result)
            } else {
                CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
            }
        }

        override fun equals(other: Any?) =
            this === other || (other is Factory &&
                    durationMillis == other.durationMillis &&
                    preferExactIntrinsicSize == other.preferExactIntrinsicSize)

        /**
         * Example: duration 100 with false gives 31 * 100 + 1237 = 4337, since false hashes to
         * 1237.
         */
        override fun hashCode() =
            31 * durationMillis + preferExactIntrinsicSize.hashCode()

        companion object {
            // Milliseconds; also checked by the require above.
            private const val DEFAULT_DURATION = 100
        }
    }
}
