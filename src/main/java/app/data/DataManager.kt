package app.data

import app.network.api.ApiService
import app.prefs.PreferenceHelper
import app.util.LoggedInMode
import database.DbHelper

/**
 * The one data entry point of the app: every server call ([ApiService]), the stored preferences
 * ([PreferenceHelper]) and the local card store ([DbHelper]), plus the session state built on them.
 */
interface DataManager : ApiService, PreferenceHelper, DbHelper {

    /** Invoked every time the tokens are stored. */
    var onTokensUpdated: () -> Unit

    fun isServerLoggedIn(): Boolean

    fun isGuestLoggedIn(): Boolean

    /** True unless the stored mode is logged-out. */
    fun isLoggedIn(): Boolean

    /** True when a user profile is stored. */
    fun hasUserInfo(): Boolean

    /** True when the session belongs to a registered (server) account. */
    fun isUserRegistered(): Boolean

    /** The signed-in user's data is here already (the auth screen then goes on to the main screen). */
    fun hasShopData(): Boolean = hasUserInfo()

    fun hasShopUpdate(): Boolean = isUserRegistered()

    fun updateTokens(loggedInMode: LoggedInMode, accessToken: String, refreshToken: String, tokenType: String)

    /** Stores a new login: mode and tokens (token type "Bearer"). */
    fun saveSession(loggedInMode: LoggedInMode, accessToken: String, refreshToken: String, userId: String)

    fun setUserAsLoggedOut()

    /** Loads the stored token into the running session (AuthSession). */
    fun refreshSession()

    /** Runs [callback] each time a session is stored from now on. */
    fun onSessionReady(callback: () -> Unit)

    /** The stored access token, "" when logged out. */
    fun getToken(): String

    /** Forgets the local user data: logs out locally and empties the card store. */
    fun clearCache()

    /** The app-wide loading flag. */
    fun setLoading(isLoading: Boolean)

    fun isLoading(): Boolean

    /** Whether a payment started by the app still awaits its result. */
    fun setTransactionPending(pending: Boolean)

    fun isTransactionPending(): Boolean

    fun isNetworkConnected(): Boolean

    /** Whether paying from the wallet credit is switched on (the settings screen's switch). */
    fun isCreditTransferEnabled(): Boolean = getSettings().isPayWithCredit

    /** The passenger form of a route ("origin-destination" codes), from the reserve endpoint. */
    fun getRouteData(routeId: String): io.reactivex.Single<flight.FlightReserveResponse> =
        reserveFlight(hashMapOf("route" to routeId))
}
