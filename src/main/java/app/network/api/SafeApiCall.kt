package app.network.api

import app.log.AppLog
import model.BaseModel
import app.model.ErrorResponse
import app.payment.view.TransactionView
import app.util.Logger
import com.google.gson.Gson
import ir.mimelin.android.Base
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Same as parseErrorResponse. Like it, it consumes the error body, so call it once per exception.
 */
fun HttpException.toErrorResponse(): ErrorResponse? {
    return this.parseErrorResponse()
}

/**
 * Parses the error body of a Retrofit [HttpException] into [ErrorResponse].
 */
fun HttpException.parseErrorResponse(): ErrorResponse? {
    // Yields null when the body is missing, empty or not valid JSON.
    return try {
        Gson().fromJson(this.response()?.errorBody()?.string(), ErrorResponse::class.java)
    } catch (e: Exception) {
        null
    }
}


/**
 * Safely executes a suspending API call and wraps the result into [ApiCallResult].
 *
 * A [SocketTimeoutException] is converted into [ApiCallResult.Error], any other [IOException] into
 * [ApiCallResult.Loading], an [HttpException] into a [ApiCallResult.Failure] chosen by its status code, and
 * any other exception into [ApiCallResult.Error].
 *
 * @param <T> The type of object expected from the API.
 * @param dispatcher Coroutine dispatcher (default = [Dispatchers.IO]).
 * @param view Optional [TransactionView] for handling UI updates.
 * @param showError If true, the HTTP error message will be displayed via [TransactionView].
 * @param callRequestError If true, [TransactionView.onRequestError] is called with the HTTP code.
 * @param hideLoading Not used; the loading indicator is always hidden on failure.
 * @param block Suspended call that performs the actual API request.
 *
 * @return [ApiCallResult] wrapped response of type [T].
 */
suspend inline fun <reified T : BaseModel> safeApiCall(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    view: TransactionView?,
    showError: Boolean = true,
    callRequestError: Boolean = false,
    hideLoading: Boolean = true,
    crossinline block: suspend () -> T
): ApiCallResult<T> {
    // The catch block is inside withContext, so the view callbacks below are switched to the
    // main thread.
    return withContext(dispatcher) {
        try {
            ApiCallResult.Success(block())
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            withContext<ApiCallResult<T>>(Dispatchers.Main) {
            Logger.logDebug("view ==> $view")

            throwable.printStackTrace()
            AppLog.log("onError :${throwable.localizedMessage}", false)

            view?.hideProgress()

            when (throwable) {
                is SocketTimeoutException -> {
                    if (callRequestError)
                        view?.onRequestError("", "")
                    AppLog.log("SocketTimeoutException: ${throwable.localizedMessage}", false)
                    ApiCallResult.Error(throwable.localizedMessage)
                }

                is IOException -> {
                    // A failing showDone is ignored, so an IOException still yields
                    // ApiCallResult.Loading.
                    try {
                        view?.showDone()
                    } catch (_: Exception) {
                    }
                    AppLog.log("IOException :${throwable.localizedMessage}", false)
                    ApiCallResult.Loading
                }

                is HttpException -> {
                    val code = throwable.code()
                    // Parsed once before the branch, because the body can be read only once and
                    // both the result and the messages below use it.
                    val errorResponse = throwable.toErrorResponse()
                    when (code) {
                        404 -> {
                            ApiCallResult.Failure.NetworkFailure(code, errorResponse)
                        }

                        500 -> {
                            ApiCallResult.Failure.ServerFailure(code, errorResponse)
                        }

                        502 -> {
                            ApiCallResult.Failure.AuthFailure(code, errorResponse)
                        }

                        401 -> {
                            // This uses the same one-time markup flag as BaseApiObserver, but no
                            // dialog is shown here.
                            if (!(Base.getContext() as Base).isMarkupChanged()) {
                                view?.apply {
                                    (Base.getContext() as Base).setMarkupChanged(true)
                                    showEmptyState()
                                }
                            }
                            ApiCallResult.Failure.TimeoutFailure(code, errorResponse)
                        }

                        else -> {
                            ApiCallResult.Failure.ValidationFailure(code, errorResponse)
                        }
                    }.also {
                        if (showError)
                            view?.showError(errorResponse?.description ?: "error", code.toString())
                        if (callRequestError)
                            view?.onRequestError(errorResponse?.description ?: "error", code.toString())
                    }
                }

                else -> {
                    if (showError)
                        view?.showError(throwable.message ?: "", "")
                    ApiCallResult.Error(throwable.localizedMessage)
                }
            }
            }
        }
    }
}

/**
 * [safeApiCall] for callers that pass their screen under another name ([navigator], [error],
 * [mvpView], [view]) or none at all. The screen, when it is a [TransactionView], hears about
 * failures on the main thread; the result is mapped as in the other overload.
 */
suspend fun <T> safeApiCall(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    view: Any? = null,
    navigator: Any? = null,
    error: Any? = null,
    mvpView: Any? = null,
    showLoading: Boolean = true,
    showError: Boolean = true,
    call: suspend () -> T
): Result<T> = callSafely(dispatcher, view ?: navigator ?: error ?: mvpView, showLoading, showError, call)

/**
 * [safeApiCall] as the view models call it on themselves; [handleError] = false leaves every
 * failure to the caller.
 */
suspend fun <T> androidx.lifecycle.ViewModel.safeApiCall(
    navigator: Any? = null,
    showLoading: Boolean = true,
    handleError: Boolean = true,
    call: suspend () -> T
): Result<T> = callSafely(Dispatchers.IO, navigator, showLoading, handleError, call)

private suspend fun <T> callSafely(
    dispatcher: CoroutineDispatcher,
    target: Any?,
    showLoading: Boolean,
    showError: Boolean,
    call: suspend () -> T
): Result<T> {
    val screen = target as? TransactionView
    val result: ApiCallResult<T> = withContext(dispatcher) {
        try {
            ApiCallResult.Success(call())
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            AppLog.log("onError :${throwable.localizedMessage}", false)
            when (throwable) {
                is HttpException -> {
                    val code = throwable.code()
                    val errorResponse = throwable.toErrorResponse()
                    when (code) {
                        404 -> ApiCallResult.Failure.NetworkFailure(code, errorResponse)
                        500 -> ApiCallResult.Failure.ServerFailure(code, errorResponse)
                        502 -> ApiCallResult.Failure.AuthFailure(code, errorResponse)
                        401 -> ApiCallResult.Failure.TimeoutFailure(code, errorResponse)
                        else -> ApiCallResult.Failure.ValidationFailure(code, errorResponse)
                    }
                }
                is SocketTimeoutException -> ApiCallResult.Error(throwable.localizedMessage, throwable)
                is IOException -> ApiCallResult.Loading
                else -> ApiCallResult.Error(throwable.localizedMessage, throwable)
            }
        }
    }
    if (screen != null && result !is ApiCallResult.Success) {
        withContext(Dispatchers.Main) {
            try {
                if (showLoading) screen.hideProgress()
                if (showError) {
                    val message = when (result) {
                        is ApiCallResult.Failure -> result.error?.description
                        is ApiCallResult.Error -> result.message
                        else -> null
                    }
                    screen.showError(message ?: "error", (result as? ApiCallResult.Failure)?.code?.toString() ?: "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return result
}

/** [safeApiCall] for callers that name their screen `error` and the call `block`. */
suspend fun <T> safeApiCall(
    error: Any?,
    block: suspend () -> T
): Result<T> = callSafely(Dispatchers.IO, error, true, true, block)
