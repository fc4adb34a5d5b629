/*
 * Top-level Kotlin extensions for Android text work: HTML and plain text in TextViews,
 * accent-insensitive word search, date parsing and formatting with java.util and ThreeTen types,
 * number and money formatting, OK-only alert dialogs, and small helpers for CSV, versions, colors
 * and raw resources. The functions share no state. Most catch their own exceptions, log them
 * through elog, and return an empty string, null or a caller-given default instead of throwing.
 * Several build on one another: the currency helpers end in Double.round, changeDateFormat chains
 * toDate and Date.toString, both match functions normalize through unaccent, and the Context and
 * Activity dialog helpers funnel into String.alertDialog.
 */
package com.alletia.skotlinextensions

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.alletia.tools.HtmlImageGetter

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.Normalizer
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Upper-cases with the device's default locale and writes a plain String back, so any spans the
 * text carried are dropped.
 */
inline fun TextView.toUpper() {
    this.text = this.text.toString().uppercase(Locale.getDefault())
}

inline fun String.toast(c: Context, toastLength: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(c, this, toastLength).show()
}

@Deprecated(
    message = "No carrega imatges. Corregit a setTextHtml",
    replaceWith = ReplaceWith("setTextHtml(htmlText)")
)
/**
 * Goes through the html property, which passes no image getter to fromHtml; an empty input sets an
 * empty text.
 */
inline fun TextView.htmlText(htmlText: String) {
    this.text = if (htmlText.isNotEmpty()) htmlText.html else ""
}

/**
 * Null and "" are both parsed as an empty document. From API 24 compact mode is used, and older
 * versions fall back to the legacy one-argument parser.
 */
val String?.html: Spanned
    inline get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            if (this.isNullOrEmpty()) "" else this,
            Html.FROM_HTML_MODE_COMPACT
        ) else Html.fromHtml(if (this.isNullOrEmpty()) "" else this)
    }

/**
 * Only null or zero length selects the placeholder; a string of spaces is kept as it is.
 */
fun CharSequence?.getOrPlaceholder(placeholder: CharSequence) =
    if (this.isNullOrEmpty()) placeholder else this

fun String?.getOrPlaceholder(placeholder: String) = if (this.isNullOrEmpty()) placeholder else this

/**
 * Unlike the String overload, this renders through setTextHtml, so the image getter is used.
 */
inline fun TextView.htmlText(textResource: Int) {
    setTextHtml(context.getString(textResource))
}

/**
 * img sources go to an HtmlImageGetter built from the process-wide lifecycle scope, the view's
 * resources, a Glide request manager bound to this view, and the view itself. Both API branches
 * build the same getter; only the fromHtml flags differ.
 */
fun TextView.setTextHtml(html: String, makeLinksClickable: Boolean = false) = tryCatch {
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
        html,
        Html.FROM_HTML_MODE_COMPACT,
        HtmlImageGetter(
            ProcessLifecycleOwner.get().lifecycleScope,
            resources,
            Glide.with(this),
            this
        ),
        null
    ) else {
        @Suppress("DEPRECATION")
        Html.fromHtml(
            html,
            HtmlImageGetter(
                ProcessLifecycleOwner.get().lifecycleScope,
                resources,
                Glide.with(this),
                this
            ),
            null
        )
    }
    // Link spans only react to taps once LinkMovementMethod is installed.
    if (makeLinksClickable){
        movementMethod = LinkMovementMethod.getInstance()
    }
}

inline fun TextView.isEmpty(): Boolean {
    return TextUtils.isEmpty(this.text)
}

inline fun TextView.isNotEmpty(): Boolean {
    return !TextUtils.isEmpty(this.text)
}

/**
 * Null-tolerant access: a null view or null text reads as "", and setting on a null view does
 * nothing. Reading flattens spans to a plain String.
 */
var TextView?.string: String
    get() {
        return this?.let { it.text?.toString() ?: "" } ?: ""
    }
    set(value) {
        this?.let {
            it.text = value
        }
    }

/**
 * The setter of string as a function; null sets "". The JVM name keeps it apart from that setter,
 * which has the same JVM signature.
 */
@JvmName("setStringOrEmpty")
fun TextView?.setString(value: String?) {
    string = value ?: ""
}

/**
 * The count is written even when it is zero or negative, so 0 sets the text "0". Visibility then
 * follows badgeNum > 0 through visibleIf.
 */
fun TextView?.setBadgeString(badgeNum: Int) {
    this.string = badgeNum.toString()
    this?.visibleIf(badgeNum > 0)
}

val TextView?.trimmedString: String
    get() {
        return if (this != null) {
            this.string.trim()
        } else {
            ""
        }
    }

/**
 * NFD splits each accented letter into a base letter plus combining marks, and the regex deletes
 * every non-ASCII character, so "Càfé" becomes "Cafe". Letters with no ASCII base are removed
 * entirely.
 */
fun String.unaccent(): String {
    val normalized = Normalizer.normalize(this, Normalizer.Form.NFD)
    return normalized.replace("[^\\p{ASCII}]".toRegex(), "")
}

@Deprecated(
    message = "És un matches fent servir OR, millor fer la crida a String?.matchesOr o String?.matchesAnd",
    replaceWith = ReplaceWith("matchesOr(query)")
)
fun String?.matches(query: String?): Boolean = this.matchesOr(query)

/**
 * True if any query word occurs in the receiver, ignoring case and accents. A null or empty query
 * matches everything; a null or empty receiver never matches a non-empty query.
 */
fun String?.matchesOr(query: String?): Boolean {
    return if (query.isNullOrEmpty()) true else {
        if (this.isNullOrEmpty()) false else {
            // Splitting on single spaces leaves empty tokens for repeated spaces, and these are
            // skipped below. A query made only of spaces therefore returns false here.
            val matchers = query.unaccent().lowercase().split(Regex(" "))
            var match = false
            for (m in matchers.indices) {
                if (matchers[m].trim().isNotEmpty()) {
                    // Each word is a substring test. For example, "Cafe Bar".matchesOr("bár xyz")
                    // normalizes the query to "bar" and "xyz", finds "bar" in "cafe bar", and
                    // stops with true.
                    match = this.unaccent().lowercase().contains(matchers[m])
                }
                if (match) {
                    break
                }
            }
            match
        }
    }
}

/**
 * A word counts as found when any element contains it; an empty list never matches a non-blank
 * query.
 */
fun List<String>.matchesOr(query: String?): Boolean {
    return if (query.isNullOrEmpty()) true else {
        val matchers = query.unaccent().lowercase().split(Regex(" "))
        var match = false
        for (m in matchers.indices) {
            if (matchers[m].trim().isNotEmpty()) {
                match = this.any { it?.unaccent()?.lowercase()?.contains(matchers[m]) == true }
            }
            if (match) {
                break
            }
        }
        match
    }
}

/**
 * Builds a regex: every character in one of the five bracketed classes is replaced by that whole
 * class, so one letter of the input matches any listed variant. Other regex metacharacters in the
 * input pass through unescaped.
 */
fun String.glob(): String {
    var glob = this
    glob = "[a\u00e1\u00e0\u00e4\u00e2\u00e3]".toRegex().replace(glob, "[a\u00e1\u00e0\u00e4\u00e2\u00e3]")
    glob = "[e\u00e9\u00e8\u00eb\u00ea]".toRegex().replace(glob, "[e\u00e9\u00e8\u00eb\u00ea]")
    glob = "[i\u00ed\u00ec\u00ee]".toRegex().replace(glob, "[i\u00ed\u00ec\u00ee]")
    glob = "[o\u00f3\u00f2\u00f6\u00f4\u00f5]".toRegex().replace(glob, "[o\u00f3\u00f2\u00f6\u00f4\u00f5]")
    glob = "[u\u00fa\u00f9\u00fc\u00fb]".toRegex().replace(glob, "[u\u00fa\u00f9\u00fc\u00fb]")
    return glob
}

/**
 * True only if every query word occurs in the receiver, ignoring case and accents; "Cafe
 * Bar".matchesAnd("bár xyz") fails at "xyz". Null and empty inputs are handled as in matchesOr.
 */
fun String?.matchesAnd(query: String?): Boolean {
    return if (query.isNullOrEmpty()) true else {
        if (this.isNullOrEmpty()) false else {
            val matchers = query.unaccent().lowercase().split(Regex(" "))
            // Starting at true means a query of only spaces, whose tokens are all skipped, returns
            // true, the opposite of matchesOr.
            var match = true
            if (matchers.isNotEmpty()) {
                for (m in matchers.indices) {
                    if (matchers[m].trim().isNotEmpty()) {
                        match = this.unaccent().lowercase().contains(matchers[m])
                    }
                    if (!match) {
                        break
                    }
                }
            }
            match
        }
    }
}

/**
 * Each word may be found in a different element: ["red car", "blue"].matchesAnd("car blue") is
 * true.
 */
fun List<String>.matchesAnd(query: String?): Boolean {
    return if (query.isNullOrEmpty()) true else {
        val matchers = query.unaccent().lowercase().split(Regex(" "))
        var match = true
        for (m in matchers.indices) {
            if (matchers[m].trim().isNotEmpty()) {
                match = this.any { it?.unaccent()?.lowercase()?.contains(matchers[m]) == true }
            }
            if (!match) {
                break
            }
        }
        match
    }
}

/**
 * MD5 of the receiver's UTF-8 bytes (Kotlin's default for toByteArray) as 32 lowercase hex digits,
 * or null when no MD5 provider exists.
 */
fun String.md5(): String? {
    try {

        // Create MD5 Hash
        val digest: MessageDigest = MessageDigest
            .getInstance("MD5")
        digest.update(this.toByteArray())
        // Signum 1 keeps the number non-negative, and %032x pads it with leading zeros, so a
        // digest beginning with zero bytes still gives 32 characters.
        val messageDigest = BigInteger(1, digest.digest())
        return String.format("%1\$032x", messageDigest)
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Null, empty or unparseable input returns null, logging the error unless logErrors is false. With
 * fromGmt the text is read as UTC and returned as the same instant.
 */
@Suppress("DEPRECATION")
inline fun String?.toDate(
    pattern: String,
    fromGmt: Boolean = false,
    logErrors: Boolean = true
): Date? {
    val dateString = this
    try {
        return if (!dateString.isNullOrEmpty()) {
            if (fromGmt) {
                return try {
                    // The formatter's UTC zone lets a pattern without a zone field read the
                    // wall-clock time as UTC. The switch to the system zone keeps the instant. A
                    // date-only pattern cannot build a ZonedDateTime, so it lands in the fallback
                    // below.
                    DateTimeUtils.toDate(
                        ZonedDateTime.parse(dateString, DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC)).toOffsetDateTime()
                            .atZoneSameInstant(ZoneId.systemDefault()).toInstant()
                    ).apply {
                        dlog("[$dateString] ToDate fromGmt: $this", "TextExtensions")
                    }
                } catch (e: Exception) {
                    if (logErrors) {
                        elog(e, "TextExtensions")
                    }
                    // The fallback reads in the device zone, so the same text can give a Date
                    // shifted by the zone offset compared with the UTC path.
                    SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString)
                }
            } else SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString)
        } else null
    } catch (e: Exception) {
        if (logErrors) {
            elog(e, "String.toDate")
        }
    }
    return null
}

/**
 * Tries each pattern in order and returns the first Date that parses. SimpleDateFormat.parse may
 * stop before the end of the text, so an earlier, shorter pattern can win. If none fits, every
 * pattern is logged as a warning and null is returned.
 */
@Suppress("DEPRECATION")
inline fun String?.toDate(vararg pattern: String): Date? {
    val dateString = this
    return if (!dateString.isNullOrEmpty()) {
        var auxDate: Date?
        var i = 0
        do {
            auxDate = try {
                // With no patterns, pattern[0] throws inside this try. auxDate stays null, and the
                // loop ends because 1 is not below 0.
                SimpleDateFormat(pattern[i], Locale.getDefault()).parse(dateString)
            } catch (e: Exception) {
                null
            }
            i++
        } while (auxDate == null && i < pattern.size)
        if (auxDate == null) {
            for (f in pattern) {
                Log.w("TextExtensions", "String.toDate: this[$this] pattern[$f]")
            }
        }
        auxDate
    } else null
}

/**
 * The receiver serves as the pattern for the current date and time, so "yyyy" gives the current
 * year. An empty receiver or an invalid pattern gives "".
 */
inline fun String?.toDateString(): String {
    val dateString = this

    return try {
        if (!dateString.isNullOrEmpty()) {
            Date().toString(dateString)
        } else ""
    } catch (e: Exception) {
        elog(e, "String.toDateString")
        ""
    }
}

/**
 * With toGmt the instant is rendered in UTC; if that fails, it is logged and falls through to
 * device-zone formatting. A null date or a SimpleDateFormat failure gives defaultString.
 */
inline fun Date?.toString(
    pattern: String,
    defaultString: String = "",
    toGmt: Boolean = false
): String {
    val date = this
    return try {
        if (date == null) defaultString else {
            if (toGmt) {
                try {
                    return ZonedDateTime.ofInstant(DateTimeUtils.toInstant(date), ZoneId.systemDefault()).toOffsetDateTime()
                        .withOffsetSameInstant(ZoneOffset.UTC)
                        .format(DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC)).apply {
                            dlog("Date[$date] toString[$pattern]: $this", "TextExtensions")
                        }
                } catch (e: Exception) {
                    elog(e, "TextExtensions")
                }
            }
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(date.time))
        }
    } catch (e: Exception) {
        elog(e, "Date.toString")
        defaultString
    }
}

/**
 * result starts as defaultString, so both a null date and a formatting exception return it.
 * Formatting uses the device locale and zone.
 */
inline fun Date?.toString(
    pattern: String,
    defaultString: String = "",
): String {
    val date = this
    var result = defaultString
    return try {
        if (date != null) {
            result = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        }
        result
    } catch (e: Exception) {
        elog(e, "Date.toString")
        result
    }
}

/**
 * The caller's locale controls month and day names; the zone stays the device default.
 */
inline fun Date?.toString(
    pattern: String,
    defaultString: String = "",
    locale: Locale
): String {
    val date = this
    var result = defaultString
    return try {
        if (date != null) {
            result = SimpleDateFormat(pattern, locale).format(date)
        }
        result
    } catch (e: Exception) {
        elog(e, "Date.toString")
        result
    }
}

/**
 * A duration in milliseconds as "mm:ss", e.g. 83000 gives "01:23"; a negative one gives
 * defaultString.
 */
fun Long.fromMillisecondsToMinutesSeconds(defaultString: String): String =
    if (this < 0) defaultString else String.format(Locale.ROOT, "%02d:%02d", this / 60000, this / 1000 % 60)

/**
 * Formats in the value's own zone, so the fields print as stored. A pattern field the value cannot
 * supply is logged and gives defaultString.
 */
inline fun ZonedDateTime?.toString(
    pattern: String,
    defaultString: String = ""
): String {
    val date = this
    return try {
        if (date != null) {
            date.format(DateTimeFormatter.ofPattern(pattern).withZone(date.zone))
        } else {
            defaultString
        }
    } catch (e: Exception) {
        elog(e, "ZonedDateTime.toString")
        defaultString
    }
}

/**
 * The formatter's override zone converts the instant before printing, so 10:00+00:00 with "HH:mm"
 * and zone UTC+2 prints "12:00".
 */
inline fun OffsetDateTime?.toString(
    pattern: String,
    timeZone: ZoneId = ZoneId.systemDefault(),
    defaultString: String = ""
): String {
    val date = this
    return try {
        if (date != null) {
            date.format(DateTimeFormatter.ofPattern(pattern).withZone(timeZone))
        } else {
            defaultString
        }
    } catch (e: Exception) {
        elog(e, "ZonedDateTime.toString")
        defaultString
    }
}

/**
 * Parses with originalPattern in the device zone and prints with newPattern; a parse failure gives
 * defaultString.
 */
inline fun String?.changeDateFormat(
    originalPattern: String,
    newPattern: String,
    defaultString: String = ""
): String {
    return this.toDate(originalPattern)?.toString(newPattern, defaultString) ?: defaultString
}

/**
 * Kotlin's lowercase() uses invariant rules. "HTML" gives "hTML", or "html" with
 * forceLowerCaseOthers.
 */
fun String.lowercaseFirst(forceLowerCaseOthers: Boolean = false): String =
    when (length) {
        0 -> ""
        1 -> this.lowercase()
        else -> {
            if (forceLowerCaseOthers) {
                "${this.substring(
                    0,
                    1
                ).lowercase()}${this.substring(1).lowercase()}"
            } else "${this.substring(0, 1).lowercase()}${this.substring(1)}"
        }
    }

/**
 * "hELLO" gives "HELLO", or "Hello" with forceLowerCaseOthers; an empty string stays empty.
 */
fun String.capitalizeFirst(forceLowerCaseOthers: Boolean = false): String =
    when (length) {
        0 -> ""
        1 -> this.uppercase()
        else -> {
            if (forceLowerCaseOthers) {
                "${this.substring(
                    0,
                    1
                ).uppercase()}${this.substring(1).lowercase()}"
            } else "${this.substring(0, 1).uppercase()}${this.substring(1)}"
        }
    }

/**
 * Capitalize words of a given string, dividing it using whitespaces.
 *
 * @param forceLowerCaseOthers if true, the remaining letters of every word are converted to lowercase
 */
fun String.capitalizeWords(forceLowerCaseOthers: Boolean = false): String {
    // Splits on single spaces, so "hello  world" keeps both spaces as "Hello  World". The empty
    // piece adds one space, and trim only removes the outer ones.
    var out = ""
    split(" ").forEach {
        out += it.capitalizeFirst(forceLowerCaseOthers) + " "
    }
    return out.trim()
}

inline fun String.toCurrency(suffix: String = ""): String {
    return try {
        this.toDouble().toCurrency(suffix)
    } catch (e: Exception) {
        elog(e, "TextExtensions")
        if (suffix.isNotEmpty()) "$this $suffix" else this
    }
}

inline fun Int.toCurrency(suffix: String = ""): String {
    return this.toDouble().toCurrency(suffix)
}

/**
 * With a default locale that groups with dots, 1234.5.toCurrency("EUR") gives "1.234,50 EUR".
 */
inline fun Double.toCurrency(suffix: String = "", places: Int = 2): String {
    val control = this.round(places)
    return if (suffix.isNotEmpty()) "$control $suffix" else control
}

/**
 * Null gives "" whatever the suffix.
 */
inline fun Double?.toCurrency(suffix: String = "", places: Int = 2): String {
    return if (this == null) {
        ""
    } else {
        val control = this.round(places)
        if (suffix.isNotEmpty()) "$control $suffix" else control
    }
}

/**
 * Widening keeps the float's binary error: 0.1f becomes 0.10000000149011612, which still rounds to
 * "0,10" at two places.
 */
inline fun Float.toCurrency(suffix: String = "", places: Int = 2): String {
    val control = this.toDouble().round(places)
    return if (suffix.isNotEmpty()) "$control $suffix" else control
}

/**
 * Money in forcedLocale or the default locale, with the currency set from currencyCode; null keeps
 * the locale's own currency. An unknown code or a null receiver gives "". With minFractionDigits
 * 0, 5 may print without decimals and 5.5 with one.
 */
inline fun Number?.toUICurrency(
    currencyCode: String? = "EUR",
    maxFractionDigits: Int = 2,
    minFractionDigits: Int = 0,
    forcedLocale: Locale? = null
): String {
    return this?.let {
        var currencyFormatter: String? = null
        try {
            val format =
                (forcedLocale?.run { NumberFormat.getCurrencyInstance(this) }
                    ?: NumberFormat.getCurrencyInstance())
            currencyCode?.let {
                format.currency = Currency.getInstance(it)
            }
            format.maximumFractionDigits = maxFractionDigits
            format.minimumFractionDigits = minFractionDigits
            currencyFormatter = format.format(it)
        } catch (e: Exception) {
            elog(e, it.javaClass.simpleName ?: "Unknown")
        }
        currencyFormatter
    } ?: ""
}

/**
 * Locale number formatting with grouping. A null receiver or an exception yields empty, which
 * defaults to "".
 */
inline fun Number?.toUINumber(
    maxFractionDigits: Int = 2,
    minFractionDigits: Int = 0,
    forcedLocale: Locale? = null,
    empty: String = ""
): String =
    (this?.let {
        var numberFormatter: String? = null
        try {
            val format =
                (forcedLocale?.run { NumberFormat.getInstance(this) }
                    ?: NumberFormat.getInstance())
            format.maximumFractionDigits = maxFractionDigits
            format.minimumFractionDigits = minFractionDigits
            numberFormatter = format.format(it)
        } catch (e: Exception) {
            elog(e, it.javaClass.simpleName ?: "Unknown")
        }
        numberFormatter
    } ?: "").let { if (it.isNotEmpty()) it else empty }

/**
 * Parses locale text, so "1.234,5" in a locale with dot grouping and comma decimals gives 1234.5.
 * NumberFormat.parse reads from the start and may ignore trailing text, so "12abc" gives 12.0.
 * Null or unparseable text gives null.
 */
inline fun String?.toLocalizedNumber(
    maxFractionDigits: Int = 2,
    minFractionDigits: Int = 0,
    forcedLocale: Locale? = null
): Double? {
    return this?.let {
        var valueToReturn: Double? = null
        try {
            val format =
                (forcedLocale?.run { NumberFormat.getInstance(this) }
                    ?: NumberFormat.getInstance())
            format.maximumFractionDigits = maxFractionDigits
            format.minimumFractionDigits = minFractionDigits
            valueToReturn = format.parse(it)?.toDouble()
        } catch (e: Exception) {
            elog(e, it.javaClass.simpleName ?: "Unknown")
        }
        valueToReturn
    }
}

/**
 * 3.0 gives "3" and 3.5 gives "3.5". roundToInt throws for NaN.
 */
fun Double.roundIfNeeded() = if (this == roundToInt().toDouble()) roundToInt().toString() else toString()
fun Float.roundIfNeeded() = if (this == roundToInt().toFloat()) roundToInt().toString() else toString()

/**
 * Rounds half-up and writes the integer part with default-locale grouping, then a comma and
 * exactly places decimals. places 0 gives no comma; a negative places returns toString.
 */
inline fun Double.round(places: Int): String {
    return if (places < 0) {
        this.toString()
    } else {
        val negative = this < 0

        val maxDigits = "###,###.##"
        val df = DecimalFormat(maxDigits)
        // Building from the double's shortest decimal string makes 1.005 round to 1.01.
        // BigDecimal(1.005) would hold the binary value just below it and give 1.00.
        val bd: BigDecimal = BigDecimal(this.toString())
        val rounded: BigDecimal = bd.setScale(places, BigDecimal.ROUND_HALF_UP)
        // Plain digits with at least one decimal, so ten million or more is not written in
        // exponent form and the split below always gives two parts.
        val formattedDouble = rounded.setScale(maxOf(places, 1)).toPlainString()
        // The plain string always has one dot, so -1234.567 at two places splits into "-1234" and
        // "57".
        val keep: Array<String> = formattedDouble.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        val unsigned = keep[0]
        var decimals = keep[1]
        // In a locale with dot grouping, "-1234" becomes "-1.234", so the example ends as
        // "-1.234,57".
        var control: String = df.format(unsigned.toDouble())
        if (decimals.length < places) {
            val lastDecimals = places - decimals.length
            for (i in 0 until lastDecimals) {
                decimals += "0"
            }
            control = control + "," + decimals
        } else if (places != 0) {
            control = control + "," + decimals
        }
        // Restores a lost sign: -0.4 at 0 places rounds to a BigDecimal zero, which has no sign,
        // and comes out as "-0".
        if (negative && !control.contains("-")) "-$control" else control
    }
}

inline fun Double.roundDecimals(places: Int): Double {
    return if (places < 0) {
        this
    } else {
        val negative = this < 0

        val maxDigits = "######.##"
        val df = DecimalFormat(maxDigits)
        val bd: BigDecimal = BigDecimal(this.toString())
        val rounded: BigDecimal = bd.setScale(places, BigDecimal.ROUND_HALF_UP)
        val formattedDouble = rounded.setScale(maxOf(places, 1)).toPlainString()
        val keep: Array<String> = formattedDouble.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        val unsigned = keep[0]
        var decimals = keep[1]
        var control: String = df.format(unsigned.toDouble())
        if (decimals.length < places) {
            val lastDecimals = places - decimals.length
            for (i in 0 until lastDecimals) {
                decimals += "0"
            }
            control = control + "," + decimals
        } else if (places != 0) {
            control = control + "," + decimals
        }
        val returnString = if (negative && !control.contains("-")) "-$control" else control
        returnString.toDoubleOrNull() ?: returnString.replace(",", ".").toDoubleOrNull() ?: this
    }
}

/**
 * Accepts "FF0000" and "#FF0000" alike. Null, empty or malformed input gives defaultColor, and
 * malformed input is also logged.
 */
fun String?.toColor(defaultColor: Int = Color.BLACK) =
    (if (isNullOrEmpty()) defaultColor else try {
        Color.parseColor(if (contains('#')) this else "#$this")
    } catch (e: Exception) {
        elog(e, "TextExtensions")
        defaultColor
    })

/**
 * Only a non-null empty string fails: allFilled("", "a") is false, while allFilled(null, "a") and
 * allFilled(" ") are true.
 */
fun allFilled(vararg strings: String?): Boolean {
    strings.forEach {
        if (it?.isEmpty() == true) return false
    }
    return true
}

/**
 * Differs from the full text when the view's Layout shortened it; a null view gives false.
 */
val TextView?.isEllipsized: Boolean
    get() {
        return this?.let {
            it.layout?.text.toString() != it.string
        } ?: false
    }

@JvmOverloads
inline fun Context.alertDialog(
    @StringRes textResource: Int,
    @StyleRes theme: Int = 0,
    cancelable: Boolean = true,
    noinline action: (() -> Unit) = { }
): AlertDialog? {
    return try {
        // A null third argument only fits the overload whose third parameter is title: String?, so
        // this resolves to the title-then-cancelable variant.
        getString(textResource).alertDialog(this, theme, null, cancelable, action)
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

@JvmOverloads
inline fun Context.alertDialog(
    text: String,
    title: String? = null,
    @StyleRes theme: Int = 0,
    cancelable: Boolean = true,
    noinline action: (() -> Unit) = { }
): AlertDialog? {
    return try {
        text.alertDialog(this, theme, title, cancelable, action)
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

/**
 * setCancelable(false) stops back presses and outside taps from dismissing it; the button action
 * finishes the activity.
 */
inline fun Activity.alertDialogFinish(
    @StringRes textResource: Int,
    @StyleRes theme: Int = 0
): AlertDialog? {
    return try {
        getString(textResource).alertDialog(this, theme, null, false) { finish() }
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

/**
 * This overload puts cancelable before title and gives title no default, so callers must pass it.
 * action is handed to positive with the framework's OK label.
 */
inline fun String.alertDialog(
    context: Context,
    @StyleRes theme: Int = 0,
    cancelable: Boolean = true,
    title: CharSequence?,
    crossinline action: () -> Unit = { }
): AlertDialog? {
    return try {
        AlertDialog.Builder(context, theme).setTitle(title).setMessage(this)
            .positive(android.R.string.ok) { action() }.setCancelable(cancelable).show()
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

inline fun String.alertDialogFinish(
    context: Activity,
    @StyleRes theme: Int = 0,
): AlertDialog? {
    return try {
        AlertDialog.Builder(context, theme)
            .setMessage(this)
            .positive(android.R.string.ok) { context.finish() }.setCancelable(false).show()
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

/**
 * The variant the Context helpers reach; a null title leaves the dialog without one.
 */
inline fun String.alertDialog(
    context: Context,
    @StyleRes theme: Int = 0,
    title: String? = null,
    cancelable: Boolean = true,
    crossinline action: () -> Unit = { }
): AlertDialog? {
    return try {
        AlertDialog.Builder(context, theme).setTitle(title).setMessage(this)
            .positive(android.R.string.ok) { action() }.setCancelable(cancelable).show()
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

inline fun String.alertDialogTitle(
    context: Context,
    @StringRes title: Int,
    @StyleRes theme: Int = 0,
    cancelable: Boolean = true,
    crossinline action: () -> Unit = { }
): AlertDialog? {
    return try {
        AlertDialog.Builder(context, theme).setTitle(title).setMessage(this)
            .positive(android.R.string.ok) { action() }.setCancelable(cancelable).show()
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

inline fun String.alertDialogBinding(
    viewBinding: ViewBinding,
    @StyleRes theme: Int = 0,
    cancelable: Boolean = true,
    crossinline action: () -> Unit = { }
): AlertDialog? {
    return try {
        AlertDialog.Builder(viewBinding.context, theme).setMessage(this)
            .positive(android.R.string.ok) { action() }.setCancelable(cancelable).show()
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

/**
 * title 0 means none, since 0 is never a valid resource id, so setTitle is skipped.
 */
inline fun String.alertDialog(
    viewBinding: ViewBinding,
    @StyleRes theme: Int = 0,
    cancelable: Boolean = true,
    @StringRes title: Int = 0,
    crossinline action: () -> Unit = { }
): AlertDialog? {
    return try {
        val dialogBuilder = AlertDialog.Builder(viewBinding.context, theme)
        if (title!=0) {
            dialogBuilder.setTitle(title)
        }
        dialogBuilder.setMessage(this)
            .positive(android.R.string.ok) { action() }.setCancelable(cancelable).show()
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    }
}

/**
 * Links the first occurrence of each link's text. A text not found gives indexOf -1; setSpan then
 * throws, and that link is only logged while the rest still apply. The text is rebuilt from the
 * plain string, replacing earlier spans.
 */
fun TextView.makeClickable(vararg links: TextViewLink) {
    val txt = string
    val spannableString = SpannableString(txt)
    links.forEach { link ->
        try {
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    link.action()
                }
            }

            // Attach the clickable span over the link text
            spannableString.setSpan(
                clickableSpan,
                txt.indexOf(link.text),
                (txt.indexOf(link.text)) + link.text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        } catch (e: Exception) {
            elog(e, "TextExtensions")
        }
    }
    text = spannableString
    // ClickableSpan.onClick only fires on taps with this movement method.
    movementMethod = LinkMovementMethod.getInstance();
}

/**
 * Appends each UTF-16 code unit in hex without padding, so "A\n" gives "41a".
 */
fun String.getHex(): String {
    val output = StringBuilder()
    for (i in 0 until length) {
        output.append(Integer.toHexString(get(i).code))
    }
    return output.toString()
}

/**
 * The !! cannot fail once isNullOrEmpty is false; null or "x" and "" or "x" both give "x".
 */
infix fun String?.or(other: String) = if (this.isNullOrEmpty()) other else this!!

/**
 * After toNumbers, the first shared position with different integers decides, so "1.10" against
 * "1.9" is true.
 */
fun String.isHigherVersion(oldVersion: String): Boolean {
    val oldVersions = oldVersion.toNumbers().split(".")
    val newVersions = this.toNumbers().split(".")
    // Check each one of the Old
    for (i in 0 until if (oldVersions.count() < newVersions.count()) oldVersions.count() else newVersions.count()) {
        try {
            if (newVersions[i].toInt() > oldVersions[i].toInt())
                return true
            else if (newVersions[i].toInt() < oldVersions[i].toInt())
                return false
        } catch (e: Exception) {
            println("Error: ${e.localizedMessage}")
            e.printStackTrace()
        }
    }
    // Reached when the shared parts are equal. Normally more parts wins ("1.2.1" over "1.2"), and
    // equal versions give false. "1.2.0-beta3" against "1.2.0" takes the second branch; since the
    // old side has neither tag, it gives false.
    return when {
        oldVersions.count() > newVersions.count() && (oldVersion.contains("alpha") || oldVersion.contains(
            "beta"
        )) -> {
            (!this.contains("alpha") || !this.contains("beta"))
        }
        oldVersions.count() < newVersions.count() && (this.contains("alpha") || this.contains(
            "beta"
        )) -> {
            (!oldVersion.contains("alpha") || !oldVersion.contains("beta")).not()
        }
        else -> {
            newVersions.count() > oldVersions.count()
        }
    }
}

private fun String.toNumbers(): String {
    return this.replace(
        "[-]".toRegex(),
        "."
    ).replace(
        "[^\\d.]".toRegex(),
        ""
    )
}

/**
 * Rejoins the lines with '\n', so "\r\n" endings become '\n' and the final line ending is dropped.
 * A missing resource or read error gives "".
 */
fun Context.getTextFromRaw(id: Int): String {
    return try {
        val stringBuilder = StringBuilder()
        val inputStream: InputStream = this.resources.openRawResource(id)
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        val list = bufferedReader.readLines()
        for (line in list) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append('\n')
            stringBuilder.append(line)
        }
        stringBuilder.toString()
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    } ?: ""
}

/**
 * A null id from getResourceIdFromName becomes 0, which no resource has, so the Int overload
 * catches the lookup failure and returns "".
 */
fun Context.getTextFromRaw(id: String): String {
    return try {
        getTextFromRaw(getResourceIdFromName(id, "raw") ?: 0)
    } catch (e: Exception) {
        elog(e, this.javaClass.simpleName ?: "Unknown")
        null
    } ?: ""
}

/**
 * A null receiver or no arguments give false; an empty argument matches any non-null receiver.
 */
fun String?.containsAny(vararg text: String): Boolean {
    this?.let { string ->
        text.forEach {
            if (string.contains(it)) return true
        }
    }
    return false
}

fun String?.nullIfEmpty(): String? {
    return if (this.isNullOrEmpty()) null else this
}

/**
 * Strings are always quoted through escaped, other values use toString, and null leaves an empty
 * field. listOf("a\"b", 3, null) gives "a""b",3, followed by an empty field.
 */
inline fun List<Any?>.toCsvLine(
    divider: String = ","
): String {
    val sb = StringBuilder()
    this.forEachIndexed { index, item ->
        if (index > 0) sb.append(divider)
        if (item is String) {
            sb.append(item.escaped)
        } else {
            sb.append(item?.toString() ?: "")
        }
    }
    return sb.toString()
}

/**
 * Wraps the value in quotes and doubles inner quotes, so dividers and line breaks stay inside one
 * field; null stays null.
 */
val String?.escaped: String?
    get() = if (this == null) {
        null
    } else {
        "\"" + this.replace("\"", "\"\"") + "\""
    }

/**
 * Replaces any earlier focus listener. With autoRemoveFocus, focus is cleared at once, so the next
 * tap fires onFocused again.
 */
fun EditText.onFocusGained(autoRemoveFocus: Boolean = true, onFocused: () -> Unit) {
    this.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
        if (hasFocus) {
            onFocused.invoke()
            if (autoRemoveFocus) clearFocus()
        }
    }
}

/**
 * Calls onChanged with the whole text after each change.
 */
fun EditText.onTextChanged(onChanged: (String) -> Unit) {
    doOnTextChanged { text, _, _, _ -> onChanged(text.toString()) }
}

/**
 * Runs action on the keyboard's editor action (Done, Go...); it returns true when it handled it.
 */
fun TextView.setOnEditorAction(action: () -> Boolean) {
    setOnEditorActionListener { _, _, _ -> action() }
}

/**
 * Comma and dot both mark decimals; null limits mean no limit. "123,45" with limits 3 and 2 is
 * true. Lengths count every character, a minus sign included.
 */
fun String.checkDecimals(limitEnter: Int? = null, limitDecimal: Int? = null): Boolean {
    if(limitEnter == null && limitDecimal == null)
        return true
    val s = this.replace(",",".")
    return if(s.contains(".")){
        // With several separators only the first and last pieces are checked, so "1.2.345" checks
        // "1" and "345".
        val entera = s.split(".").first()
        val decimal = s.split(".").last()
        entera.length <= (limitEnter ?: Int.MAX_VALUE) && decimal.length <= (limitDecimal ?: Int.MAX_VALUE)
    }else{
        s.length <= (limitEnter ?: Int.MAX_VALUE)
    }
}

/**
 * Needs one @ with allowed characters on both sides but no top-level domain, so "a@b" passes and
 * "a b@c" fails.
 */
fun String.isValidEmail() =
     "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$".toRegex().matches(this)



/**
 * A null separator concatenates. The separator is skipped while the buffer is empty, so ["", "a"]
 * with "," gives "a".
 */
fun List<String>.join(separator: String? = null): String {
    val buffer = StringBuilder()

    // Loop vars/create string
    forEach {
        if (buffer.isNotEmpty() && separator != null) buffer.append(separator)
        buffer.append(it)
    }

    return buffer.toString()
}
