// Part of the stand-in for the app's server (which can't be had): the content the server keeps
// (main screen tiles and banners, components, markups, messages, profit settings).
package backend

/** Image urls are relative ("static/...") and answered with the server's own address. */
object ServerData {

    fun fill(server: BackendServer) {
        server.elements["mainShowcase"] = mutableListOf(
            element("1", "banner", "Pay your bills", picture = "static/banner-bills.png", uri = "bills"),
            element("2", "banner", "Charge your wallet", picture = "static/banner-wallet.png", uri = "wallet"),
            element("6", "banner", "Recent payments", picture = "static/banner-recent.png", uri = "recentPayments"),
            element("7", "banner", "Traffic fines", picture = "static/banner-fines.png", uri = "bills/fines"),
            element("8", "banner", "My tickets", picture = "static/banner-tickets.png", uri = "flight/tickets"),
            element("9", "banner", "Settings", picture = "static/banner-settings.png", uri = "settings"),
            element("3", "method", "Charge", picture = "static/tile-charge.png", uri = "charge"),
            element("4", "method", "Internet", picture = "static/tile-internet.png", uri = "internet"),
            element("5", "method", "Bills", picture = "static/tile-bills.png", uri = "bills", markupKey = "billsGuide")
        )
        server.components["income"] = (1..12).map { i ->
            mutableMapOf<String, Any?>(
                "id" to "learn-$i", "section" to "income", "title" to "Lesson $i",
                "description" to "How to earn with invitations, part $i",
                "hasMedia" to false, "isNewComponent" to (i > 10),
                "hasFilledButton" to true, "filledButton" to mapOf("text" to "Read lesson $i", "actionUrl" to "markupKey://learnGuide")
            )
        }.toMutableList()
        val start = System.currentTimeMillis() - 3_600_000L
        server.channels.add(mapOf("id" to "news", "title" to "News", "description" to "What's new", "icon" to "static/channel-news.png"))
        server.channels.add(mapOf("id" to "offers", "title" to "Offers", "description" to "Discounts and offers", "icon" to "static/channel-offers.png"))
        server.channelMessages["news"] = mutableListOf(
            message("news-1", start, "Welcome", "Welcome to the news channel."),
            message("news-2", start + 60_000, "New bills", "You can now pay gas bills.",
                media = mapOf("type" to "image", "url" to "static/news-photo.png", "dimensions" to mapOf("width" to 32, "height" to 16)),
                attachment = mapOf("type" to "image", "url" to "static/news-photo.png")),
            message("news-3", start + 120_000, "How to pay", "Watch how to pay a bill.",
                media = mapOf("type" to "video", "url" to "static/news-video.mp4", "videoUrl" to "static/news-video-cover.png",
                    "dimensions" to mapOf("width" to 32, "height" to 16)),
                attachment = mapOf("type" to "video", "url" to "static/news-video.mp4"))
        )
        server.channelMessages["offers"] = mutableListOf(
            message("offers-1", start + 30_000, "Weekend offer", "Charge your wallet and get a gift."),
            message("offers-2", start + 90_000, "Support", "Call us for help.", file = mapOf("type" to "phone", "text" to "02100000000"),
                phoneInfo = mapOf("number" to "02100000000"))
        )
        server.markups["billsGuide"] = mutableListOf(markup("Bill id", "The bill id is printed on the bill."))
        server.markups["selnoRelFinesGuide"] = mutableListOf(markup("Car card number", "The barcode is printed on the back of the car card."))
        server.markups["withdrawalTerms"] = mutableListOf(
            markup("Withdrawal", "Withdrawals reach the bank account within one working day.")
        )
        server.markups["identityVerificationPicGuide"] = mutableListOf(
            markup("Photo", "Hold the national card next to your face.")
        )
        server.markups["idGuide"] = mutableListOf(markup("Refer id", "Share your refer id with friends."))
        server.inAppMessages.add(
            mapOf(
                "id" to "welcome", "type" to "dialog", "title" to "Welcome", "bodyText" to "Your wallet is ready.",
                "imageUrl" to "static/message-welcome.png", "url" to "app://ir.mimelin.android/wallet"
            )
        )
        server.elements["invitees"] = mutableListOf(
            element("6", "banner", "Invite your friends", picture = "static/banner-invite.png", uri = "income") + ("markupId" to "inviteGuide")
        )
        server.markups["learnGuide"] = mutableListOf(markup("Lessons", "Invite friends, and earn from each one who signs up."))
        server.markups["inviteGuide"] = mutableListOf(markup("Invitations", "Each friend who signs up with your invitation adds to your income."))
        server.markups["profitGuide"] = mutableListOf(markup("Profit", "Each purchase returns a share of its price to the wallet."))
        server.generalProfits["profitMarkup"] = mapOf(
            "markupKey" to "profitGuide", "amount" to 0L, "details" to mapOf("enabled" to true, "percent" to 2)
        )
        server.generalProfits["profitRate"] = mapOf("value" to 0.5f)
        server.generalProfits["profitInfo"] = mapOf("amount" to 0L)
        server.generalProfits["mobileNetProfit"] = profit(3f)
        server.generalProfits["directChargeProfit"] = profit(2f)
        server.generalProfits["chargeCodeProfit"] = profit(1f)
        listOf(
            Charity.Institute("ch-1", "Children's hospital fund", "Treatment costs of children", "static/charity-1.png"),
            Charity.Institute("ch-2", "School builders", "Schools in villages", "static/charity-2.png"),
            Charity.Institute("ch-3", "Food bank", "Meals for families in need", "static/charity-3.png")
        ).forEach { server.charity.institutes[it.id] = it }
    }

    private fun element(
        id: String, type: String, title: String, picture: String, uri: String, markupKey: String? = null
    ): Map<String, Any?> = mapOf(
        "id" to id, "type" to type, "title" to title, "markupKey" to markupKey, "buttonText" to null,
        "picture" to mapOf("url" to picture, "text" to title),
        "image" to mapOf("url" to picture),
        // A path only: the app's openElementIntent puts "app://ir.mimelin.android/" before it.
        "action" to mapOf("uri" to uri)
    )

    private fun profit(percent: Float): Map<String, Any?> =
        mapOf("markupKey" to "profitGuide", "percent" to percent, "extra" to mapOf("extended" to false, "percent" to 0))

    private fun markup(title: String, text: String): Map<String, Any?> =
        mapOf("key" to title.lowercase().replace(' ', '-'), "title" to title, "description" to text)

    /** Copies a value, turning relative "static/..." strings into addresses on this server. */
    private fun message(id: String, time: Long, title: String, body: String, media: Map<String, Any?>? = null, file: Map<String, Any?>? = null,
                        attachment: Map<String, Any?>? = null, phoneInfo: Map<String, Any?>? = null) =
        mapOf<String, Any?>("id" to id, "time" to time, "title" to title, "body" to body, "media" to media, "file" to file,
            "attachment" to attachment, "phoneInfo" to phoneInfo)

    fun resolve(value: Any?, baseUrl: String): Any? = when (value) {
        is Map<*, *> -> value.entries.associate { it.key to resolve(it.value, baseUrl) }
        is List<*> -> value.map { resolve(it, baseUrl) }
        is String -> if (value.startsWith("static/")) baseUrl + value else value
        else -> value
    }
}
