package datemodel

import model.BaseModel

class ExpireDate(
    @get:JvmName("timestampValue") var timestamp: Long = 0,
    @get:JvmName("yearValue") var year: Long = 0,
    @get:JvmName("monthValue") var month: Long = 0
) : BaseModel() {

    fun getMonth(): Long = month


    fun getYear(): Long = year


    fun getTimestamp(): Long = timestamp
}
