package app.network.api

import app.model.ErrorResponse

/**
 * Outcome of a suspending API call, as the view models read it (some import it as
 * `ResultWrapper`). Every [ApiCallResult] is also a [Result], so callers may test either.
 */
sealed interface Result<out T> {
    sealed interface Success<out T> : Result<T> {
        val value: T
        val data: T get() = value
    }

    sealed interface Error : Result<Nothing> {
        val message: String?
        val exception: Throwable?
    }

    /** The server answered with an HTTP error. */
    sealed interface HttpErrors : Result<Nothing> {
        val code: Int
        val error: ErrorResponse?
    }

    companion object {
        /** The call failed on I/O (no connection). */
        val Loading: Result<Nothing> get() = ApiCallResult.Loading
    }
}

/**
 * Outcome of [safeApiCall]: the value, an I/O problem ([Loading]), an unexpected error, or an
 * HTTP failure grouped by status code.
 */
sealed class ApiCallResult<out T> : Result<T> {
    data class Success<out T>(override val value: T) : ApiCallResult<T>(), Result.Success<T>

    object Loading : ApiCallResult<Nothing>()

    data class Error(override val message: String?, override val exception: Throwable? = null) :
        ApiCallResult<Nothing>(), Result.Error

    sealed class Failure(override val code: Int, override val error: ErrorResponse?) : ApiCallResult<Nothing>(),
        Result.HttpErrors {
        class NetworkFailure(code: Int, error: ErrorResponse?) : Failure(code, error)
        class ServerFailure(code: Int, error: ErrorResponse?) : Failure(code, error)
        class AuthFailure(code: Int, error: ErrorResponse?) : Failure(code, error)
        class TimeoutFailure(code: Int, error: ErrorResponse?) : Failure(code, error)
        class ValidationFailure(code: Int, error: ErrorResponse?) : Failure(code, error)
    }
}
