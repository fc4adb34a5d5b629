package com.alletia.skotlinextensions

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun Context.isGPSEnabled(): Boolean {
    // Throws a cast exception if the location service is missing.
    return (getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
}

fun Context.isLocationEnabled(): Boolean {
    return LocationManagerCompat.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}

/**
 * Get location from address name
 *
 * @param address Address to get its location
 * @param onDone Called on the main thread with the Geocoder result or null
 */
fun Context.getCoordinates(
    address: String,
    onDone: (address: Address?) -> Unit
) = background {
    val geocoder = Geocoder(this@getCoordinates, Locale.getDefault())

    // A geocoder failure is logged and reported as null, so onDone always runs.
    val location: Address? = try {
        geocoder.getFromLocationName(address, 1)?.firstOrNull()
    } catch (e: Exception) {
        elog(e, geocoder::class.java.simpleName)
        null
    }

    main {
        onDone.invoke(location)
    }
}

fun Context.getMultipleCoordinates(
    items: List<Any>,
    addresses: List<String>,
    onDone: (item: Any, address: Address) -> Unit
) = background {
    val geocoder = Geocoder(this@getMultipleCoordinates, Locale.getDefault())

    // Addresses are geocoded one by one, so items must be at least as long as addresses or
    // items[index] throws.
    addresses.forEachIndexed { index, address ->
        val location = try {
            geocoder.getFromLocationName(address, 1)?.firstOrNull()
        } catch (e: Exception) {
            elog(e, geocoder::class.java.simpleName)
            null
        }

        // Addresses that fail or find no match are skipped silently, so onDone can run fewer times
        // than there are addresses.
        location?.let {
            main {
                onDone.invoke(items[index], it)
            }
        }
    }
}

/**
 * Get the distance between two points.
 *
 * Formula: [a] = sin²(Δφ/2) + cos φ1 ⋅ cos φ2 ⋅ sin²(Δλ/2)
 *
 *          [c] = 2 ⋅ atan2( √a, √(1−a) )
 *
 *          d = [r] ⋅ [c]
 *
 * where φ is latitude, λ is longitude, R is earth’s radius (mean radius = 6,371km);
 * note that angles need to be in radians to pass to trig functions!
 */
fun distance(latA: Double, lngA: Double, latB: Double, lngB: Double): Double {
    // Radius in miles, not the 6,371 km in the doc above; the result is scaled to meters at the
    // end.
    val earthRadius = 3958.75
    val latDiff = Math.toRadians(latB - latA)
    val lngDiff = Math.toRadians(lngB - lngA)
    val a = sin(latDiff / 2) * sin(latDiff / 2) +
            cos(Math.toRadians(latA)) * cos(Math.toRadians(latB)) *
            sin(lngDiff / 2) * sin(lngDiff / 2)
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    val distance = earthRadius * c

    // Miles to meters, truncated to 1609 (exact is 1609.344), so results run about 0.02% short.
    val meterConversion = 1609

    // Example: one degree of latitude gives 3958.75 × 0.017453 ≈ 69.09 miles, about 111,170
    // meters.
    return (distance * meterConversion)
}
