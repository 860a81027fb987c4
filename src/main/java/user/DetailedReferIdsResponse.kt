/*
 * Parses the refer-ids reply and gives Java callers non-null getters that fall back to empty
 * values when a field is null.
 */
package user

import model.BaseModel

/**
 * Each property's getter is renamed with JvmName so the hand-written getX() methods can take the
 * plain JVM names without a clash.
 */
class DetailedReferIdsResponse(
    @get:JvmName("dataValue") var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    /**
     * Builds a new Data on each call while data is null and never stores it, so changes made to
     * the returned object are lost.
     */
    fun getData(): Data = data ?: Data()

    /** The user's ids, and how many there are of how many allowed. */
    class Data(
        @get:JvmName("myReferIdsValue") var myReferIds: ArrayList<ReferId>? = null,
        @get:JvmName("countsValue") var counts: Counts? = null
    ) : java.io.Serializable {
        fun getMyReferIds(): List<ReferId> = myReferIds.orEmpty()
        fun getCounts(): Counts = counts ?: Counts()
    }

    class Counts(
        @get:JvmName("referIdCountValue") var referIdCount: Int = 0,
        @get:JvmName("maxReferIdCountValue") var maxReferIdCount: Int = 0
    ) : java.io.Serializable {
        fun getReferIdCount(): Int = referIdCount
        fun getMaxReferIdCount(): Int = maxReferIdCount
    }

    /** One of the user's referral ids. */
    class ReferId(
        @get:JvmName("idValue") var id: String? = null,
        var title: String? = null
    ) : java.io.Serializable {
        fun getId(): String? = id
    }
}
