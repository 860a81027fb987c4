package helpers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import ir.mimelin.android.Base

/** The device's contacts (the contacts provider), each with its phone numbers. */
class ContactsController private constructor() {

    private val context: Context
        get() = Base.getInstance()

    /** One contact: [key] is its lookup key, [phones] its numbers (the first is the one invited). */
    class Contact(
        val uid: Int,
        val key: String?,
        val firstName: String?,
        val lastName: String?,
        val phones: ArrayList<String>
    ) : java.io.Serializable {
        val name: String get() = formatName(firstName, lastName)
        val phone: String? get() = phones.firstOrNull()
    }

    /** Reads the contacts that have a phone number off the main thread; [onRead] gets them on the main thread. */
    fun readContacts(onRead: (List<Contact>) -> Unit) {
        Thread {
            val contacts = read()
            Handler(Looper.getMainLooper()).post { onRead(contacts) }
        }.start()
    }

    private fun read(): List<Contact> {
        val contacts = LinkedHashMap<Long, Contact>()
        val projection = arrayOf(Phone.CONTACT_ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.NUMBER)
        context.contentResolver.query(Phone.CONTENT_URI, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val number = cursor.getString(3)?.filter { it.isDigit() || it == '+' }
                if (number.isNullOrEmpty()) continue
                val contact = contacts.getOrPut(id) {
                    Contact(id.toInt(), cursor.getString(1) ?: id.toString(), cursor.getString(2), null, ArrayList())
                }
                if (number !in contact.phones) contact.phones.add(number)
            }
        }
        return contacts.values.toList()
    }

    companion object {
        @Volatile
        private var instance: ContactsController? = null

        fun getInstance(): ContactsController =
            instance ?: synchronized(this) { instance ?: ContactsController().also { instance = it } }

        /** First and last name with one space between, either one left out when empty. */
        fun formatName(firstName: String?, lastName: String?): String =
            listOfNotNull(firstName?.trim(), lastName?.trim()).filter { it.isNotEmpty() }.joinToString(" ")
    }
}
