// Part of the stand-in for the app's server (which can't be had): mobile top-up operators and
// internet packages, favourite numbers, IBANs, the banks list, and the card-to-card desk with the
// bank cards it knows (balance, CVV2, expiry, static password, one-time passwords).
package backend

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Money {

    class Pack(val id: String, val operator: String, val simType: String, val period: String, val volume: String, val priceRial: Long) {
        val title: String get() = "$volume $period"
    }

    class Iban(val iban: String, var fname: String, var lname: String, var bank: String)

    class Card(val pan: String, val holder: String, var balanceRial: Long, val cvv2: String, val expiry: String, val password: String)

    class Transfer(val identifier: String, val userId: String, val sourcePan: String, val destinationPan: String, val amountRial: Long, val description: String?) {
        var otp: String? = null
        var status = "initiated"
        var txId: String? = null
    }

    /** Operators by the prefixes of their numbers. */
    val operatorPrefixes = linkedMapOf(
        "MCI" to listOf("0910", "0911", "0912", "0913", "0914", "0915", "0916", "0917", "0918", "0919", "0990", "0991", "0992", "0993"),
        "IRANCELL" to listOf("0901", "0902", "0903", "0904", "0905", "0930", "0933", "0935", "0936", "0937", "0938", "0939", "0941"),
        "RIGHTEL" to listOf("0920", "0921", "0922")
    )

    val packages = ArrayList<Pack>()
    val favorites = HashMap<String, MutableList<Map<String, String?>>>() // user id -> numbers
    val ibans = HashMap<String, MutableList<Iban>>()                       // user id -> IBANs
    val cards = LinkedHashMap<String, Card>()                               // PAN -> card
    val transfers = LinkedHashMap<String, Transfer>()

    /** Banks: code, title, gateway (INTERNAL / PARSIANMPG / IRANKISHMPG), active. */
    val banks = arrayListOf(
        listOf("MELLAT", "Mellat", "INTERNAL", "610433"),
        listOf("PARSIAN", "Parsian", "PARSIANMPG", "622106"),
        listOf("SAMAN", "Saman", "IRANKISHMPG", "621986"),
        listOf("MELLI", "Melli", "INTERNAL", "603799")
    )

    init {
        // The cards the banks behind the desk hold (card numbers pass the Luhn check).
        for (card in listOf(Card("6037991122334455", "Sara Ahmadi", 50_000_000, "123", "07/04", "4321"),
                Card("6104337788990016", "Reza Karimi", 20_000_000, "456", "08/11", "8765"))) cards[card.pan] = card
        var n = 1
        for (op in operatorPrefixes.keys) for (sim in listOf("credit", "permanent")) {
            for ((period, volume, toman) in listOf(Triple("daily", "1GB", 5_000L), Triple("weekly", "5GB", 25_000L), Triple("monthly", "20GB", 90_000L))) {
                val price = if (sim == "permanent") toman * 9 / 10 else toman
                packages.add(Pack("${n++}", op, sim, period, volume, price * 10))
            }
        }
    }

    fun operatorOf(phone: String): String? = operatorPrefixes.entries.firstOrNull { e -> e.value.any { phone.startsWith(it) } }?.key

    fun packageCategories(provider: String, simType: String): List<Map<String, Any?>> =
        packages.filter { it.operator.equals(provider, true) && it.simType.equals(simType, true) }
            .groupBy { it.period }
            .map { (period, list) ->
                linkedMapOf(
                    "period" to period,
                    "packages" to list.map {
                        linkedMapOf("id" to it.id, "volume" to it.volume, "operator" to it.operator, "period" to it.period,
                            "priceWithTaxRial" to it.priceRial.toString(), "title" to it.title, "type" to it.simType)
                    }
                )
            }

    /** IRAN IBAN: "IR" + 24 digits, ISO 7064 mod 97 == 1. */
    fun validIban(raw: String): Boolean {
        val iban = raw.replace(" ", "").uppercase().let { if (it.startsWith("IR")) it else "IR$it" }
        if (!Regex("IR\\d{24}").matches(iban)) return false
        val moved = iban.substring(4) + "1827" + iban.substring(2, 4)
        return moved.fold(0) { acc, c -> (acc * 10 + (c - '0')) % 97 } == 1
    }

    fun normalIban(raw: String): String = raw.replace(" ", "").uppercase().let { if (it.startsWith("IR")) it else "IR$it" }

    /** Luhn check of a 16-digit card number. */
    fun validPan(pan: String): Boolean {
        if (!Regex("\\d{16}").matches(pan)) return false
        val sum = pan.reversed().mapIndexed { i, c -> val d = (c - '0') * (if (i % 2 == 1) 2 else 1); if (d > 9) d - 9 else d }.sum()
        return sum % 10 == 0
    }

    fun bankTitleOf(pan: String): String? = banks.firstOrNull { pan.startsWith(it[3]) }?.get(1)

    companion object {
        fun sha256(s: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))

        fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

        /** The app's request encryption (AuthSession): Base64(IV + AES/CBC/PKCS5(plain)), key SHA-256(token). */
        fun decrypt(token: String, encoded: String): String {
            val data = Base64.getDecoder().decode(encoded)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(sha256(token), "AES"), IvParameterSpec(data.copyOfRange(0, 16)))
            return String(cipher.doFinal(data, 16, data.size - 16), Charsets.UTF_8)
        }
    }
}
