/*
 * Server answer carrying a list of in-app messages. Each item's content fields are read-only. Only
 * showLater, neverShow and timestamp are vars, so only those can be changed on an item after it is
 * built.
 */
package model

class InAppMessagesResponse(
    val data: InAppMessagesData? = null
) : BaseModel() {

    class InAppMessagesData(
        val messages: List<InAppMessageItem>? = null
    ) {
        class InAppMessageItem(
            val id: String? = null,
            val type: String? = null,
            val activityName: String? = null,
            val title: String? = null,
            val bodyText: String? = null,
            val imageUrl: String? = null,
            val url: String? = null,
            val strokeColor: String? = null,
            var showLater: Boolean = false,
            var neverShow: Boolean = false,
            var timestamp: Long = 0
        ) {
            /** A message shown as a dialog (type "dialog"). */
            val isDialogType: Boolean
                get() = type == "dialog"

            /**
             * The string shows only id, type and activityName, leaving out the title, body text,
             * image and links.
             */
            override fun toString(): String = "InAppMessageItem(id=$id, type=$type, activityName=$activityName)"
        }
    }
}
