package app.device

/** The device's memory at one moment: total and available RAM in bytes, and the low-memory flag. */
data class MemorySnapshot(
    val totalRam: Long?,
    val freeRam: Long,
    val isLowMemory: Boolean
)
