package app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.account.UsedNumbers
import app.network.api.ApiService
import app.prefs.PreferenceHelper
import app.util.AuthSession
import app.util.LoggedInMode
import database.DbHelper

/**
 * Facade that satisfies ApiService, DbHelper and PreferenceHelper by passing each call unchanged
 * to mApiHelper, mDbHelper or mPreferencesHelper (Kotlin interface delegation). No member caches, retries or converts, so
 * callers get exactly what the collaborator returns or throws. Only the login-state and token
 * members below add logic of their own.
 */
class AppDataManager(
        private val mContext: Context,
        private val mPreferencesHelper: PreferenceHelper,
        private val mApiHelper: ApiService,
        private val mDbHelper: DbHelper,
) : DataManager, ApiService by mApiHelper, DbHelper by mDbHelper, PreferenceHelper by mPreferencesHelper {

    companion object {
        private val TAG = "AppDataManager"
    }

    // Invoked every time the tokens are stored
    override var onTokensUpdated: () -> Unit = {}

    /**
     * Stored mode is an Int compared with the enum's type. Guest and logged-out modes both give
     * false here.
     */
    override fun isServerLoggedIn(): Boolean {
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_SERVER.type
    }

    /**
     * The mode is written first, then the three token parts, and the callback runs last. A
     * listener that reads preferences therefore sees the new mode and all tokens together, never a
     * half-written set. The callback runs synchronously on the caller's thread. If it throws, the
     * exception leaves this method after everything has been stored.
     */
    override fun updateTokens(loggedInMode: LoggedInMode, accessToken: String, refreshToken: String, tokenType: String) {
        setLoggedInMode(loggedInMode)
        setAccessToken(accessToken)
        setRefreshToken(refreshToken)
        setTokenType(tokenType)
        AuthSession.setToken(accessToken)
        onTokensUpdated.invoke()
    }

    /**
     * Tokens are emptied through updateTokens, so onTokensUpdated also fires on logout and sees
     * the logged-out mode with empty strings. Phone number, profile and used numbers are reset
     * after that callback has already run. This method makes no call to clearUserData or
     * deleteAllCards, so callers that need those must invoke them themselves.
     */
    override fun setUserAsLoggedOut() {
        updateTokens(LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT, "", "", "")
        setTokenType("")
        setUserPhone("")
        setUser(null)
        // setUsedNumbers takes a non-null value, so a default-constructed UsedNumbers replaces the
        // stored one instead of null.
        setUsedNumbers(UsedNumbers())
    }

    /**
     * Like isServerLoggedIn, this matches one mode only. A logged-out user is neither guest nor
     * server.
     */
    override fun isGuestLoggedIn(): Boolean {
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_GUEST.type
    }

    private val sessionCallbacks = ArrayList<() -> Unit>()

    @Volatile
    private var loading = false

    @Volatile
    private var transactionPending = false

    init {
        AuthSession.setToken(mPreferencesHelper.accessToken)
        onTokensUpdated = { sessionCallbacks.toList().forEach { it.invoke() } }
    }

    override fun isLoggedIn(): Boolean {
        return getLoggedInMode() != LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT.type
    }

    override fun hasUserInfo(): Boolean {
        return getUser() != null
    }

    override fun isUserRegistered(): Boolean {
        return isServerLoggedIn()
    }

    override fun saveSession(loggedInMode: LoggedInMode, accessToken: String, refreshToken: String, userId: String) {
        updateTokens(loggedInMode, accessToken, refreshToken, "Bearer")
    }

    override fun refreshSession() {
        AuthSession.setToken(mPreferencesHelper.accessToken)
    }

    override fun onSessionReady(callback: () -> Unit) {
        sessionCallbacks.add(callback)
    }

    override fun getToken(): String {
        return mPreferencesHelper.accessToken
    }

    override fun clearCache() {
        setUserAsLoggedOut()
        deleteAllCards()
    }

    override fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    override fun isLoading(): Boolean = loading

    override fun setTransactionPending(pending: Boolean) {
        transactionPending = pending
    }

    override fun isTransactionPending(): Boolean = transactionPending

    override fun isNetworkConnected(): Boolean {
        val cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
