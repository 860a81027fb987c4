/*
 * Keeps the app's local state in one private SharedPreferences file: user profile, tokens, login
 * mode, device id, recent phone numbers, saved destination cards, recent airports, in-app message
 * flags and cached server data. Some objects are turned into JSON with the injected Gson and then
 * passed through PriceFormatter.aes before storage, so they must be read back through
 * PriceFormatter.decodeAES. Others are stored as plain JSON or as primitives. List-style entries
 * such as used numbers, destination cards, airports and in-app messages are updated by reading the
 * whole stored value, changing it in memory and writing it back, so each write replaces the
 * previous value under its key.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.model.UpdateSettings
import app.util.LoggedInMode
import app.util.Logger
import app.util.PriceFormatter
import model.InAppMessagesResponse
import phone.PhoneNumber
import app.account.RecentlyUsedBill
import app.account.UsedNumbers
import account.UserProfile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import flight.Airport
import app.prefs.model.SelectedAirport
import ir.mimelin.android.Base
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
import java.lang.reflect.Type
import common.GeneralProfitsResponse

/**
 * Every write goes through SharedPreferences.apply, which updates the in-memory map at once and
 * persists to disk in the background, so a read right after a write on the same instance sees the
 * new value.
 */
class AppPreferenceHelper(
    context: Context,
    prefFileName: String,
    private val gson: Gson
) : PreferenceHelper {

    private val prefs: SharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
    private val prefFileName = prefFileName
    /**
     * These strings identify entries inside the preferences file; changing a value makes data
     * saved under the old key unreachable, and two keys sharing a value would overwrite each
     * other.
     */
    companion object {
        private const val ACTIVE_PASS_KEY = "PREF_KEY_USER_ACTIVE_PASS"
        private const val SET_PASS_MODE_KEY = "PREF_KEY_USER_SET_PASS_MODE"
        private const val LOGGED_IN_MODE_KEY = "PREF_KEY_USER_LOGGED_IN_MODE"
        private const val USER_INFO_KEY = "PREF_KEY_USER_INFO"
        private const val BILL_INFO_KEY = "PREF_KEY_USER_BILL_INFO"
        private const val PHONE_KEY = "PREF_KEY_USER_PHONE"
        private const val BILL_KEY = "PREF_KEY_USER_BILL"
        private const val RECENTLY_NUMBERS_KEY = "PREF_KEY_USER_RECENTLY_NUMBERS"
        private const val RECENTLY_BILL_IDS_KEY = "PREF_KEY_USER_RECENTLY_BILL_IDS"
        private const val QUICK_ACCESS_KEY = "PREF_KEY_QUICK_ACCESS"
        private const val CARDS_KEY = "PREF_KEY_CARDS"
        private const val SETTING_KEY = "PREF_KEY_SETTING"
        private const val UNIQUE_ID_KEY = "PREF_UNIQUE_ID"
        private const val NOTIFICATION_ID_KEY = "PREF_NOTIFICATION_ID"
        private const val ACCESS_TOKEN_KEY = "PREF_KEY_ACCESS_TOKEN"
        private const val REFRESH_TOKEN_KEY = "PREF_KEY_REFRESH_TOKEN"
        private const val TOKEN_TYPE_KEY = "PREF_KEY_TOKEN_TYPE"
        private const val LAST_UPDATE_MESSAGE_KEY = "LAST_UPDATE_MESSAGE"
        private const val LAST_HANDSHAKE_KEY = "LAST_HANDSHAKE"
        private const val SEEN_UPDATE_MESSAGE_KEY = "SEEN_UPDATE_MESSAGE"
        private const val PUBLIC_KEY_KEY = "PREF_KEY_PUBLIC_KEY"
        private const val LAST_AIRPORT_KEY = "PREF_KEY_LAST_AIRPORT"
        private const val FAVOURITE_TRANSACTION_KEY = "PREF_KEY_FAVOURITE_TRANSACTION"
        private const val SAVED_DESTINATION_CARDS_KEY = "PREF_SAVED_DESTINATION_CARDS"
        private const val IDENTITY_STATUS_KEY = "PREF_IDENTITY_STATSU"
        private const val VERSION_CODE_KEY = "PREF_VERSION_CODE"
        private const val SHOW_ONBOARDING_KEY = "PREF_SHOW_ONBOARDING"
        private const val GENERAL_PROFITS_KEY = "PREF_GENERAL_PROFITS"
        private const val IN_APP_MESSAGES_KEY = "PREF_IN_APP_MESSAGES"
        private const val LEARN_INCOME_SEEN_KEY = "PREF_LEARN_INCOME_SEEN"
        private const val SHOP_SETTINGS_KEY = "PREF_SHOP_SETTINGS"
    }

    /**
     * A null user is stored as the empty string, which getUser treats as no user; otherwise the
     * profile is serialized to JSON and passed through PriceFormatter.aes.
     */
    override fun setUser(user: UserProfile?) {
        prefs
            .edit()
            .putString(
                USER_INFO_KEY,
                (if (user == null) null else PriceFormatter.aes(gson.toJson(user))) ?: ""
            )
            .apply()
    }

    override fun getUser(): UserProfile? {
        val userEncrypted = prefs.getString(USER_INFO_KEY, "")
        // Both a missing key and a stored empty string yield null, so setUser(null) acts as
        // clearing the profile.
        return if (userEncrypted != null && userEncrypted != "") {
            val user = PriceFormatter.decodeAES(userEncrypted)
            gson.fromJson<UserProfile>(user, UserProfile::class.java)
        } else null

    }

    override fun markLearnIncomeSeen() {
        prefs.edit().putBoolean(LEARN_INCOME_SEEN_KEY, true).apply()
    }

    override fun isLearnIncomeSeen(): Boolean {
        return prefs.getBoolean(LEARN_INCOME_SEEN_KEY, false)
    }

    /**
     * Returns a fresh default RecentlyUsedBill when nothing is stored, so callers get an object
     * rather than null in that case.
     */
    override fun getRecentlyUsedBill(): RecentlyUsedBill {
        val billEncrypted = prefs.getString(BILL_KEY, "")
        return if (billEncrypted != null && billEncrypted != "") {
            val billJson = PriceFormatter.decodeAES(billEncrypted)
            gson.fromJson<RecentlyUsedBill>(billJson, RecentlyUsedBill::class.java)
        } else RecentlyUsedBill()
    }

    /**
     * The "" default covers the case where no phone was ever stored.
     */
    override fun getUserPhone() = prefs.getString(PHONE_KEY, "")!!

    override fun setUserPhone(phone: String) = prefs.edit().putString(PHONE_KEY, phone).apply()

    /**
     * Returns the raw int type rather than the LoggedInMode; with nothing stored it is the
     * logged-out type.
     */
    override fun getLoggedInMode(): Int =
        prefs.getInt(LOGGED_IN_MODE_KEY, LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT.type)

    override fun setLoggedInMode(mode: LoggedInMode) {
        // Resets the markupChanged flag on the shared Base instance on every mode change, before
        // the new mode is written.
        Base.getInstance().markupChanged = false
        prefs.edit().putInt(LOGGED_IN_MODE_KEY, mode.type).apply()
    }

    // Generates and stores a new id when none is saved yet
    override fun getDeviceUniqueId() = prefs.getString(UNIQUE_ID_KEY, "").orEmpty().ifEmpty {
        // The generated id is saved before it is returned, so later calls read the same value
        // instead of generating a new one.
        PriceFormatter.generateUniqueId().apply {
            setDeviceUniqueId(this)
        }
    }

    fun setDeviceUniqueId(deviceUID: String) = prefs.edit().putString(UNIQUE_ID_KEY, deviceUID).apply()

    /**
     * Stored as plain Gson JSON without the PriceFormatter step; returns null when nothing has
     * been cached.
     */
    override fun getCachedGeneralProfits(): GeneralProfitsResponse.Data.GeneralProfits? {
        val json = prefs.getString(GENERAL_PROFITS_KEY, null)
        return if (json != null) {
            gson.fromJson(json, GeneralProfitsResponse.Data.GeneralProfits::class.java)
        } else null
    }

    override fun setGeneralProfits(generalProfits: GeneralProfitsResponse.Data.GeneralProfits) {
        prefs.edit().putString(GENERAL_PROFITS_KEY, gson.toJson(generalProfits, GeneralProfitsResponse.Data.GeneralProfits::class.java)).apply()
    }

    override fun getNotificationId() = prefs.getString(NOTIFICATION_ID_KEY, null)

    override fun setNotificationId(id: String) = prefs.edit().putString(NOTIFICATION_ID_KEY, id).apply()

    /**
     * A missing or empty entry gives an empty UsedNumbers; stored text goes through
     * PriceFormatter.decodeAES before Gson parsing, matching the two steps in setUsedNumbers.
     */
    override fun getUsedNumbers(): UsedNumbers {
        val numbersEncrypted = prefs.getString(RECENTLY_NUMBERS_KEY, "")
        return if (numbersEncrypted != null && numbersEncrypted != "") {
            val numbersJson = PriceFormatter.decodeAES(numbersEncrypted)
            gson.fromJson<UsedNumbers>(numbersJson, UsedNumbers::class.java)
        } else UsedNumbers()
    }

    /**
     * Must stay paired with getUsedNumbers, which reverses both the Gson and the
     * PriceFormatter.aes step.
     */
    override fun setUsedNumbers(usedNumbers: UsedNumbers) =
        prefs.edit().putString(RECENTLY_NUMBERS_KEY, PriceFormatter.aes(gson.toJson(usedNumbers))).apply()

    override fun setRefreshToken(refreshToken: String) =
        prefs.edit().putString(REFRESH_TOKEN_KEY, refreshToken).apply()

    /**
     * Android treats putString with null as removing the key, so after setAccessToken(null) the
     * accessToken getter falls back to "".
     */
    override fun setAccessToken(accessToken: String?) =
        prefs.edit().putString(ACCESS_TOKEN_KEY, accessToken).apply()

    override fun setTokenType(tokenType: String) =
        prefs.edit().putString(TOKEN_TYPE_KEY, tokenType).apply()

    override val accessToken: String
        get() = prefs.getString(ACCESS_TOKEN_KEY, "")!!

    val tokenType: String
        get() = prefs.getString(TOKEN_TYPE_KEY, "")!!

    /**
     * Joins type and token with one space; for example, tokenType "Bearer" and token "abc" give
     * "Bearer abc", and with neither stored the result is a single space.
     */
    fun getAuthorization(): String = String.format("%s %s", tokenType, accessToken)

    /**
     * Exposes the underlying SharedPreferences; the in-app message methods read and write through
     * it.
     */
    fun getPrefs() = prefs

    override fun getSettings(): UpdateSettings {
        val settingsEncrypted = prefs.getString(SETTING_KEY, "")
        // Only the empty string, which a missing key also yields, gives default UpdateSettings;
        // any other stored text is decoded through PriceFormatter.decodeAES and then parsed.
        return if (settingsEncrypted == "") UpdateSettings()
        else {
            val setting = gson.fromJson<UpdateSettings>(
                PriceFormatter.decodeAES(settingsEncrypted!!),
                UpdateSettings::class.java
            )!!
            setting
        }

    }

    override fun setSettings(setting: UpdateSettings) {
        val settingEncrypted = PriceFormatter.aes(gson.toJson(setting))
        prefs.edit().putString(SETTING_KEY, settingEncrypted).apply()
    }

    override fun setOnboardingShown(isShow: Boolean) {
        prefs.edit().putBoolean(SHOW_ONBOARDING_KEY, isShow).apply()
    }

    override fun isOnboardingShown() =
        prefs.getBoolean(SHOW_ONBOARDING_KEY, false)

    /**
     * Appends without checking for an existing entry with the same identifier; any exception is
     * printed and swallowed, leaving the stored list unchanged.
     */
    override fun saveDestinationCard(transactionIdentifier: String, destinationCardNumber: String) {
        try {
            val list = getSavedDestinationCards()
            list.add(SavedDestinationCard(transactionIdentifier, destinationCardNumber))
            val type = object : TypeToken<ArrayList<SavedDestinationCard?>?>() {}.type
            val listJson = gson.toJson(list, type)
            prefs.edit().putString(SAVED_DESTINATION_CARDS_KEY, listJson).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns an empty list when nothing is stored or the JSON cannot be parsed. Unlike the
     * airports, this list is stored as plain JSON with no PriceFormatter step.
     */
    override fun getSavedDestinationCards(): ArrayList<SavedDestinationCard> {
        val savedCardsType: Type =
            object : TypeToken<java.util.ArrayList<SavedDestinationCard?>?>() {}.type
        val savedCardsListJson = prefs.getString(SAVED_DESTINATION_CARDS_KEY, "")
        return if (savedCardsListJson.isNullOrEmpty()) ArrayList()
        else {
            try {
                gson.fromJson(savedCardsListJson, savedCardsType)

            } catch (e: Exception) {
                java.util.ArrayList()
            }
        }
    }

    /**
     * Uses the `alreadyKnown` duplicate check before adding. Once the list holds 10 entries, the oldest one,
     * at index 0, is dropped before the new number is appended, so the count stays at 10.
     */
    override fun addUsedNumber(number: PhoneNumber) {
        // The stored list, the profile's phone numbers and the saved user phone are all checked
        // against number.phone.
        val usedNumbers = getUsedNumbers()
        val user = getUser()
        // Numbers of the user or already stored ones are not added again
        var alreadyKnown = getUserPhone() == number.phone
        if (user != null) {
            user.phoneNumbers?.forEach { userPhone ->
                if (number.phone == userPhone.phone) alreadyKnown = true
            }
        }
        for (usedNumber in usedNumbers.numbers) {
            if (usedNumber.phone == number.phone) alreadyKnown = true
        }
        if (!alreadyKnown) {
            if (usedNumbers.numbers.size == 10) usedNumbers.numbers.removeAt(0)
            usedNumbers.numbers.add(number)
            setUsedNumbers(usedNumbers)
        }
    }

    /**
     * Scans the whole list and keeps the index of the last match, so only one entry is removed
     * even if the same phone appears twice; returns false and writes nothing when there is no
     * match.
     */
    override fun removeUsedNumber(number: PhoneNumber): Boolean {
        val usedNumbers = getUsedNumbers()
        var index = -1
        usedNumbers.numbers.forEachIndexed { i, usedNumber ->
            if (usedNumber.phone == number.phone) index = i
        }
        if (index != -1) {
            usedNumbers.numbers.removeAt(index)
            setUsedNumbers(usedNumbers)
            return true
        }
        return false
    }

    override fun getSelectedAirports(): ArrayList<SelectedAirport> {
        val saJson = prefs.getString(LAST_AIRPORT_KEY, "")
        Logger.logDebug("AppPreferenceHelper , selected last airport.data is:  $saJson")
        return if (saJson.isNullOrEmpty()) {
            Logger.logDebug("AppPreferenceHelper , selected last airport is empty. $saJson")
            ArrayList<SelectedAirport>()
        }
        else {
            // The stored text goes through PriceFormatter.decodeAES first; a decode or parse
            // failure falls back to an empty list.
            val type = object : TypeToken<ArrayList<SelectedAirport>?>() {}.type
            try {
                Logger.logDebug("AppPreferenceHelper , selected last airport converting to array list.")
                gson.fromJson<ArrayList<SelectedAirport>>(PriceFormatter.decodeAES(saJson), type)

            } catch (e: Exception) {
                Logger.logDebug("AppPreferenceHelper , selected last airport failed to converting to array list.")
                e.printStackTrace()
                ArrayList<SelectedAirport>()
            }
        }.apply {
            // Most recently used airports first
            sortWith(Comparator { o1, o2 -> compareValues(o2.time, o1.time) })
        }
    }

    /**
     * Matches by Airport equality; a known airport only has its time refreshed, so the list does
     * not grow for it.
     */
    override fun saveSelectedAirport(airport: Airport) {
        var flag = false
        val selectedAirports = getSelectedAirports()
        for (selectedAirport in selectedAirports) {
            if (selectedAirport.airport == airport) {
                flag = true
                Logger.logDebug("AppPreferenceHelper , the airport found. updating time.")
                selectedAirport.time = System.currentTimeMillis()
            }
        }
        if (!flag) {
            // getSelectedAirports returns the list newest first, so the last index holds the
            // oldest entry; for example, with times 300, 200 and 100 the 100 entry is dropped and
            // the new one appended, keeping three.
            if (selectedAirports.size >= 3) {
                Logger.logDebug("AppPreferenceHelper , max size of selected airports reached.")
                selectedAirports.removeAt(selectedAirports.lastIndex)
            }
            Logger.logDebug("AppPreferenceHelper , the airport not found. adding it.")
            selectedAirports.add(SelectedAirport(System.currentTimeMillis(), airport))
        }
        // The list is written in its current order, with the new entry last; newest-first order is
        // restored by the sort on the next read.
        prefs.edit().putString(LAST_AIRPORT_KEY, PriceFormatter.aes(gson.toJson(selectedAirports))).apply()
    }

    /**
     * Carries showLater, neverShow and timestamp from stored messages onto incoming ones with the
     * same id, then replaces the stored data; stored messages missing from the new data are
     * dropped along with their flags.
     */
    override suspend fun saveInAppMessages(inAppMessagingData: InAppMessagesResponse.InAppMessagesData) {
        val oldData = getInAppMessages()
        oldData?.messages?.forEach { oldMessage ->
            inAppMessagingData.messages?.find { it.id == oldMessage.id }?.apply {
                showLater = oldMessage.showLater
                neverShow = oldMessage.neverShow
                timestamp = oldMessage.timestamp
            }
        }
        // Stored as plain JSON, matching getInAppMessages, which parses without decodeAES.
        getPrefs().edit().putString(IN_APP_MESSAGES_KEY, gson.toJson(inAppMessagingData, InAppMessagesResponse.InAppMessagesData::class.java)).apply()
    }

    override suspend fun getInAppMessages(): InAppMessagesResponse.InAppMessagesData? {
        val json = getPrefs().getString(IN_APP_MESSAGES_KEY, null)
        return if (json != null) {
            gson.fromJson(json, InAppMessagesResponse.InAppMessagesData::class.java)
        } else null
    }

    /**
     * Does nothing when no data is stored; if no message has the id, the unchanged data is written
     * back.
     */
    override suspend fun updateInAppMessage(id: String, showLater: Boolean, neverShow: Boolean, timestamp: Long) {
        val messages = getInAppMessages()
        messages?.messages?.find { it.id == id }?.apply {
            this.showLater = showLater
            this.neverShow = neverShow
            this.timestamp = timestamp
        }
        messages?.let {
            getPrefs().edit().putString(IN_APP_MESSAGES_KEY, gson.toJson(it, InAppMessagesResponse.InAppMessagesData::class.java)).apply()
        }
    }

    /**
     * Read as plain JSON, with no decodeAES step.
     */
    override fun getShopSettings(): app.prefs.model.ShopSettings? {
        val json = prefs.getString(SHOP_SETTINGS_KEY, null) ?: return null
        return gson.fromJson(json, app.prefs.model.ShopSettings::class.java)
    }
}
