/*
 * Declares the storage contract that AppPreferenceHelper implements, covering profile, tokens,
 * login mode, recent numbers, destination cards, airports, settings and in-app messages. The three
 * in-app message functions are suspend functions, so callers must invoke them from a coroutine.
 */
package app.prefs

import model.InAppMessagesResponse
import app.model.UpdateSettings
import app.util.LoggedInMode
import phone.PhoneNumber
import app.account.RecentlyUsedBill
import app.account.UsedNumbers
import account.UserProfile
import flight.Airport
import app.prefs.model.SelectedAirport
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
import common.GeneralProfitsResponse

interface PreferenceHelper {
    fun setNotificationId(id: String)
    fun getNotificationId(): String?
    fun getDeviceUniqueId(): String
    fun setUser(user: UserProfile?)
    fun getUser(): UserProfile?
    fun setGeneralProfits(generalProfits: GeneralProfitsResponse.Data.GeneralProfits)
    fun getCachedGeneralProfits(): GeneralProfitsResponse.Data.GeneralProfits?
    fun getUsedNumbers():UsedNumbers
    fun setUsedNumbers(usedNumbers: UsedNumbers)
    /**
     * Adds a phone to the recent list unless it is already known; AppPreferenceHelper also caps
     * the list at 10 entries.
     */
    fun addUsedNumber(number: PhoneNumber)
    /**
     * Returns true only when an entry with the same phone was found and removed.
     */
    fun removeUsedNumber(number: PhoneNumber):Boolean
    fun getSavedDestinationCards():ArrayList<SavedDestinationCard>
    fun saveDestinationCard(transactionIdentifier:String,destinationCardNumber:String)
    fun getSelectedAirports(): ArrayList<SelectedAirport>
    fun saveSelectedAirport(airport: Airport)
    fun setLoggedInMode(mode: LoggedInMode)
    /**
     * Returns the stored LoggedInMode type as an int, not the enum value.
     */
    fun getLoggedInMode(): Int
    fun getUserPhone(): String
    fun setUserPhone(phone:String)
    fun getSettings(): UpdateSettings
    fun setSettings(setting: UpdateSettings)
    fun getRecentlyUsedBill(): RecentlyUsedBill
    fun setOnboardingShown(isShow: Boolean)
    fun isOnboardingShown(): Boolean
    fun setRefreshToken(refreshToken: String)
    fun setTokenType(tokenType: String)
    fun setAccessToken(accessToken: String?)

    /** The stored access token, "" when none. */
    val accessToken: String
    fun markLearnIncomeSeen()
    fun isLearnIncomeSeen(): Boolean
    /**
     * Merges stored per-message flags into the new data before replacing what is stored.
     */
    suspend fun saveInAppMessages(inAppMessagingData: InAppMessagesResponse.InAppMessagesData)
    suspend fun getInAppMessages(): InAppMessagesResponse.InAppMessagesData?
    suspend fun updateInAppMessage(id: String, showLater: Boolean, neverShow: Boolean, timestamp: Long)
    /** The stored shop settings, null when none are stored. */
    fun getShopSettings(): app.prefs.model.ShopSettings?
}
