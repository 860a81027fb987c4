/*
 * Writes a session's events as one JSON object through Moshi; reading is not supported. The
 * adapter opens and closes the object and the batch writes its own fields in between, so a
 * subclass can override writeTo to add fields to the same object. The base writeTo emits only the
 * events array.
 */
package app.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.metrix.event.ParcelEvent
import java.io.IOException

open class EventBatch(
        val sessionId: String,
        val events: List<ParcelEvent>
) {

    @Throws(IOException::class)
    open fun writeTo(moshi: Moshi, writer: JsonWriter) {
        // The ParcelEvent adapter is looked up on each call, and every event is written with it
        // into one array.
        val eventAdapter = moshi.adapter(ParcelEvent::class.java)
        writer.name("events")
        writer.beginArray()
        events.forEach {
            eventAdapter.toJson(writer, it)
        }
        writer.endArray()
    }

    open class EventBatchAdapter(val moshi: Moshi) : JsonAdapter<EventBatch>() {
        // parse not supported
        open fun parseUnsupported(): EventBatch {
            // fromJson always ends here, so any attempt to read a batch throws.
            throw NotImplementedError("Parcel Json parsing is not supported")
        }
        override fun fromJson(reader: JsonReader): EventBatch? {
            return parseUnsupported()
        }
        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter?, value: EventBatch?) {
            // A null writer writes nothing, while a null value still yields an empty object {}.
            if (writer != null) {
                writer.beginObject()
                value?.writeTo(moshi, writer)
                writer.endObject()
            }
        }
    }

    companion object {}
}
