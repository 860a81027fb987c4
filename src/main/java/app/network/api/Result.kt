package app.network.api

import app.model.ErrorResponse

/**
 * Outcome of a suspending API call, as the view models read it. Every [Result2] is also a
 * [Result], so callers may test either.
 */
sealed interface Result<out T> {
    interface Success<out T> : Result<T> {
        val value: T
    }

    interface Error : Result<Nothing> {
        val message: String?
    }
}

/**
 * Outcome of [safeApiCall]: the value, an I/O problem ([Loading]), an unexpected error, or an
 * HTTP failure grouped by status code.
 */
sealed class Result2<out T> : Result<T> {
    data class Success<out T>(override val value: T) : Result2<T>(), Result.Success<T>

    object Loading : Result2<Nothing>()

    data class Error(override val message: String?) : Result2<Nothing>(), Result.Error

    sealed class Failure(open val code: Int, open val error: ErrorResponse?) : Result2<Nothing>() {
        data class NetworkFailure(override val code: Int, override val error: ErrorResponse?) : Failure(code, error)
        data class ServerFailure(override val code: Int, override val error: ErrorResponse?) : Failure(code, error)
        data class AuthFailure(override val code: Int, override val error: ErrorResponse?) : Failure(code, error)
        data class TimeoutFailure(override val code: Int, override val error: ErrorResponse?) : Failure(code, error)
        data class ValidationFailure(override val code: Int, override val error: ErrorResponse?) : Failure(code, error)
    }
}
