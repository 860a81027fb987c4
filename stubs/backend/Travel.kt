// Part of the stand-in for the app's server (which can't be had): the rules behind flights (airports,
// a day's flights on a route, fares, refund penalties) and car services (records of a saved vehicle
// or driving licence).
package backend

import java.util.Calendar
import java.util.Random
import java.util.TimeZone

object Travel {

    class Airport(val code: String, val city: String, val name: String, val lat: Double, val lon: Double)

    val airports = listOf(
        Airport("THR", "Tehran", "Mehrabad", 35.69, 51.31),
        Airport("IKA", "Tehran", "Imam Khomeini", 35.42, 51.15),
        Airport("MHD", "Mashhad", "Shahid Hasheminejad", 36.24, 59.64),
        Airport("IFN", "Isfahan", "Shahid Beheshti", 32.75, 51.86),
        Airport("SYZ", "Shiraz", "Shahid Dastgheib", 29.54, 52.59),
        Airport("TBZ", "Tabriz", "Tabriz", 38.13, 46.24),
        Airport("KIH", "Kish", "Kish", 26.53, 53.98),
        Airport("AWZ", "Ahvaz", "Ahvaz", 31.34, 48.76),
        Airport("BND", "Bandar Abbas", "Bandar Abbas", 27.22, 56.38),
        Airport("RAS", "Rasht", "Rasht", 37.32, 49.62),
        Airport("KSH", "Kermanshah", "Kermanshah", 34.35, 47.16)
    )

    class Airline(val code: String, val name: String, val fareFactor: Double)

    private val airlines = listOf(
        Airline("IR", "Iran Air", 1.15), Airline("W5", "Mahan Air", 1.10), Airline("EP", "Aseman", 1.0),
        Airline("ZV", "Zagros", 0.9), Airline("QB", "Qeshm Air", 0.95), Airline("Y9", "Kish Air", 0.92)
    )

    /** Airports whose code, city or name contains the text (a blank text matches all). */
    fun searchAirports(match: String): List<Airport> {
        val text = match.trim().lowercase()
        return airports.filter {
            text.isEmpty() || it.code.lowercase().contains(text) || it.city.lowercase().contains(text) || it.name.lowercase().contains(text)
        }
    }

    fun airport(code: String): Airport? = airports.firstOrNull { it.code.equals(code.trim(), true) }

    /** Great-circle distance in km. */
    fun distanceKm(a: Airport, b: Airport): Double {
        val r = 6371.0
        val dLat = Math.toRadians(b.lat - a.lat)
        val dLon = Math.toRadians(b.lon - a.lon)
        val h = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2).let { it * it }
        return 2 * r * Math.asin(Math.sqrt(h))
    }

    class Flight(
        val id: String, val airline: Airline, val number: String, val origin: Airport, val destination: Airport,
        val date: String, val departureMillis: Long, val departureTime: String, val arrivalTime: String,
        val charter: Boolean, val cabin: String, val adultPriceRial: Long, var seats: Int
    ) {
        /** Children pay 75% of the adult fare, infants 10%. */
        fun priceRial(passengerType: String): Long = when (passengerType.lowercase()) {
            "child" -> adultPriceRial * 3 / 4
            "infant" -> adultPriceRial / 10
            else -> adultPriceRial
        }
    }

    /**
     * The day's flights on a route: their number, airlines, hours and seats follow from the route and
     * the date, the fare from the distance (a base of 8,000,000 rial plus 9,000 rial a km, times the
     * airline's factor; charter flights 15% less, rounded to 10,000 rial).
     */
    fun scheduleFor(origin: Airport, destination: Airport, date: String): List<Flight> {
        val random = Random("${origin.code}-${destination.code}-$date".hashCode().toLong())
        val dayStart = dayStartMillis(date)
        val km = distanceKm(origin, destination)
        val minutes = (40 + km / 12).toInt()
        return (0 until 3 + random.nextInt(4)).map { i ->
            val airline = airlines[random.nextInt(airlines.size)]
            val depMinutes = 6 * 60 + i * 150 + random.nextInt(8) * 10
            val charter = random.nextInt(3) == 0
            var fare = (8_000_000 + km * 9_000) * airline.fareFactor
            if (charter) fare *= 0.85
            val number = "${airline.code}${100 + random.nextInt(900)}"
            Flight(
                "${origin.code}${destination.code}${date.filter { it.isDigit() }}$i", airline, number, origin, destination,
                date, dayStart + depMinutes * 60_000L, clock(depMinutes), clock(depMinutes + minutes),
                charter, if (random.nextBoolean()) "Y" else "C", (fare / 10_000).toLong() * 10_000, random.nextInt(10)
            )
        }
    }

    private fun clock(minutes: Int): String = "%02d:%02d".format((minutes / 60) % 24, minutes % 60)

    /**
     * A date as the app sends it, "yyyy-MM-dd" or "yyyy/MM/dd", Gregorian or (a year below 1700)
     * Persian; midnight Tehran time in millis, or -1 for text that is not a date.
     */
    fun dayStartMillis(date: String): Long {
        val parts = date.split('-', '/').mapNotNull { BackendServerDigits.ascii(it).toIntOrNull() }
        if (parts.size != 3) return -1
        var (y, m, d) = parts
        if (y < 1700) { val g = jalaliToGregorian(y, m, d); y = g[0]; m = g[1]; d = g[2] }
        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran")).apply {
            clear(); set(y, m - 1, d)
        }.timeInMillis
    }

    /** The usual arithmetic conversion of a Persian (Jalali) date to a Gregorian one. */
    fun jalaliToGregorian(jy: Int, jm: Int, jd: Int): IntArray {
        val y = jy + 1595
        var days = -355668 + 365 * y + (y / 33) * 8 + ((y % 33) + 3) / 4 + jd + if (jm < 7) (jm - 1) * 31 else (jm - 7) * 30 + 186
        var gy = 400 * (days / 146097)
        days %= 146097
        if (days > 36524) {
            days--
            gy += 100 * (days / 36524)
            days %= 36524
            if (days >= 365) days++
        }
        gy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            gy += (days - 1) / 365
            days = (days - 1) % 365
        }
        var gd = days + 1
        val leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0
        val monthDays = intArrayOf(0, 31, if (leap) 29 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
        var gm = 1
        while (gm <= 12 && gd > monthDays[gm]) { gd -= monthDays[gm]; gm++ }
        return intArrayOf(gy, gm, gd)
    }

    /**
     * The share of a fare kept on refund, in percent: nothing when the airline cancelled the flight or moved
     * it by more than two hours (the app's reasons "FlightCancel", "ChangesOnScheduleMorethanTwoH"); otherwise by
     * the time left before departure (3 days or more 10%, 1 day or more 30%, 3 hours or more 50%, less
     * 80%, after departure 100%), charter flights 20 points more (at most 100).
     */
    fun penaltyPercent(flight: Flight, reason: String?, nowMillis: Long): Int {
        if (reason == "FlightCancel" || reason == "ChangesOnScheduleMorethanTwoH") return 0
        val hours = (flight.departureMillis - nowMillis) / 3_600_000.0
        val base = when {
            hours >= 72 -> 10
            hours >= 24 -> 30
            hours >= 3 -> 50
            hours >= 0 -> 80
            else -> 100
        }
        return minOf(100, base + if (flight.charter) 20 else 0)
    }

    // ---- car services ----

    /** A vehicle's records (technical inspection, accidents), fixed when the vehicle is saved. */
    class VehicleRecord(val vin: String, val inspectionExpire: String, val inspectionValid: Boolean, val accidents: List<Map<String, String>>)

    /** A licence's records (offences, negative score), fixed when the licence is saved. */
    class LicenceRecord(val licenseNumber: String, val offenseCount: Int, val negativeScore: Int)

    private val provinces = listOf("Tehran", "Isfahan", "Fars", "Khorasan Razavi", "Gilan")
    private val reasons = listOf("Not keeping distance", "Unsafe lane change", "Ignoring right of way", "Speeding")

    fun vehicleRecord(vin: String, plate: String, nowMillis: Long): VehicleRecord {
        val random = Random(vin.hashCode().toLong())
        val expireMillis = nowMillis + (random.nextInt(720) - 240) * 86_400_000L
        val expire = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date(expireMillis))
        val accidents = (0 until random.nextInt(4)).map {
            linkedMapOf(
                "date" to java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date(nowMillis - (30 + random.nextInt(1500)) * 86_400_000L)),
                "culprit" to if (random.nextBoolean()) "yes" else "no",
                "reason" to reasons[random.nextInt(reasons.size)],
                "province" to provinces[random.nextInt(provinces.size)],
                "location" to "Road ${1 + random.nextInt(90)}",
                "stationName" to "Station ${1 + random.nextInt(40)}",
                "vin" to vin,
                "plateNumber" to plate,
                "type" to if (random.nextInt(3) == 0) "injury" else "damage"
            )
        }
        return VehicleRecord(vin, expire, expireMillis > nowMillis, accidents)
    }

    fun licenceRecord(licenseNumber: String): LicenceRecord {
        val random = Random(licenseNumber.hashCode().toLong())
        val offenses = random.nextInt(6)
        return LicenceRecord(licenseNumber, offenses, (0 until offenses).sumOf { 1 + random.nextInt(5) })
    }
}

/** Persian/Arabic digits to ASCII digits, other characters kept. */
object BackendServerDigits {
    fun ascii(raw: String): String = raw.map { c ->
        when (c) {
            in '\u06F0'..'\u06F9' -> '0' + (c - '\u06F0')
            in '\u0660'..'\u0669' -> '0' + (c - '\u0660')
            else -> c
        }
    }.joinToString("")
}
