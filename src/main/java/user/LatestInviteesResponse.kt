/*
 * Parses the latest-invitees reply: optional Data with a content string and Items, each a title,
 * subtitle and date; ReferredPerson is a separate three-string shape.
 */
package user

import model.BaseModel

class LatestInviteesResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var content: String? = null,
        var items: ArrayList<Item>? = null
    ) : java.io.Serializable

    class Item(
        var title: String? = null,
        var subtitle: String? = null,
        var date: String? = null
    ) : java.io.Serializable

    class ReferredPerson(
        var title: String? = null,
        var subtitle: String? = null,
        var detail: String? = null
    ) : java.io.Serializable
}
