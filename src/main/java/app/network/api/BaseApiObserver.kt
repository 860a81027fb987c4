/*
 * Base observer that routes a request's outcome to an optional TransactionView. On success it may
 * hide progress, then passes the value to the subclass's handleResult. On error it sorts the
 * throwable into HTTP status, timeout, other I/O or anything else, and picks which view callbacks
 * to call. Error bodies are parsed with Gson into ErrorResponse. The 401 path reads and sets a
 * markup-changed flag on the application object, which is shared with other code.
 */
package app.network.api

import android.app.Activity
import app.base.BaseObserver
import app.log.AppLog
import model.BaseModel
import app.model.ErrorResponse
import app.payment.view.TransactionView
import app.util.Logger
import com.google.gson.Gson
import ir.mimelin.android.Base
import ir.mimelin.android.R
import retrofit2.HttpException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

abstract class BaseApiObserver<T : BaseModel>(
    val view: TransactionView?,
    showError: Boolean = true,
    private val callRequestError: Boolean = false,
    hideLoading: Boolean = true,
    isSilent: Boolean = false,
    showProgress: Boolean = true,
    dismissOnError: Boolean = true,
) : BaseObserver<T>() {

    // isSilent turns the error message off; dismissOnError = false keeps the progress up.
    private val showError: Boolean = showError && !isSilent
    /**
     * Example: hideLoading = true with dismissOnError = false gives false, so progress stays
     * visible after both success and error.
     */
    private val hideLoading: Boolean = hideLoading && dismissOnError

    companion object {

    }

    /**
     * Gives "" when the body is null, cannot be parsed, or has no code.
     */
    fun parseErrorCode(responseBody: String?): String {
        var code = ""
        try {
            val errorResponse = Gson().fromJson(responseBody, ErrorResponse::class.java)

            AppLog.log("getErrorCode: ${errorResponse?.code}", false)
            code = errorResponse?.code ?: ""

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return code
    }


    /**
     * Gives the description, or the exception's message if parsing throws, or else "error".
     */
    fun parseErrorMessage(responseBody: String?): String {
        var message = "error"
        try {
            val errorResponse = Gson().fromJson(responseBody, ErrorResponse::class.java)

            AppLog.log("getErrorMessage: ${errorResponse?.description}", false)
            message = errorResponse?.description ?: "error"

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            message = e.message ?: "error"
        }
        return message
    }

    override fun onStart() {
    }

    override fun onSuccess(t: T) {
        if (hideLoading)
            view?.hideProgress()
        handleResult(t)
    }


    abstract fun handleResult(t: T?)


    /**
     * Logs first, then returns early for a finishing Activity, so no dialog or progress call
     * reaches a screen that is closing.
     */
    override fun onError(t: Throwable) {

        t.printStackTrace()
        AppLog.log("onError :$t", false)
        Logger.logDebug("view ===> $view")

        if (view is Activity && view.isFinishing) {
            return
        }
        if (hideLoading)
            view?.hideProgress()

        when (t) {
            is HttpException -> {
                val errorBody = t.response()?.errorBody()
                val responseCode = t.response()?.code()

                when (responseCode) {
                    // A 401 shows the dialog every time. showEmptyState runs only while the shared
                    // markup flag is false, and the flag is set first, so later 401s only show the
                    // dialog. showError and onRequestError are not called here.
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        view?.showDialogRes(R.string.update_info_needed)
                        (Base.getContext() as ir.mimelin.android.Base).apply {
                            if (!isMarkupChanged()) {
                                view?.apply {
                                    (Base.getContext() as ir.mimelin.android.Base).setMarkupChanged(true)
                                    showEmptyState()
                                }
                            }
                        }
                    }

                    // Codes not listed here, such as 502, only hide progress.
                    HttpURLConnection.HTTP_FORBIDDEN,
                    HttpURLConnection.HTTP_INTERNAL_ERROR,
                    HttpURLConnection.HTTP_NOT_FOUND,
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        // The body is read once and the text goes to both parsers, because an
                        // OkHttp body can only be read once.
                        val responseText = errorBody?.string()
                        val errorMessage = parseErrorMessage(responseText)
                        val errorCode = parseErrorCode(responseText)
                        if (showError)
                            view?.showError(errorMessage, errorCode)
                        if (callRequestError)
                            view?.onRequestError(errorMessage, errorCode)
                    }
                }
            }

            is SocketTimeoutException -> {
                // This branch comes before IOException because SocketTimeoutException is a
                // subclass of it. A timeout shows no message even when showError is set.
                if (callRequestError)
                    view?.onRequestError("", "")
                AppLog.log("SocketTimeoutException: ${t.localizedMessage}", false)

            }

            is IOException -> {
                // Other I/O failures call showDone rather than showError.
                view?.showDone()
                AppLog.log("IOException :${t.localizedMessage}", false)

            }

            else -> {
                if (showError)
                    view?.showError(t.message ?: "", "")
            }
        }
    }
}
