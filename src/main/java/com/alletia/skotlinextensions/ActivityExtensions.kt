package com.alletia.skotlinextensions

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.HandlerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import java.io.File
import kotlin.math.roundToInt

fun AppCompatActivity.enableRotation() {
    // UNSPECIFIED hands orientation back to the system and the user's rotation setting.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

fun AppCompatActivity.disableRotation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun AppCompatActivity.setLandscape() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
}

fun AppCompatActivity.setPortrait() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
}

fun Intent.clearTask(): Intent {
    // CLEAR_TASK only takes effect together with NEW_TASK: the target becomes the sole activity of
    // a fresh task.
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    return this
}

/**
 * The result is rounded to the nearest pixel, for example 16 dp at density 2.0 gives 32 px and 3
 * dp at density 1.5 gives 5 px (4.5 rounded).
 */
fun Context.dpToPx(dp: Int) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
).roundToInt()

fun AppCompatActivity.setFullscreen(fullscreen: Boolean) {
    // The attributes are copied, changed and assigned back, because the window applies the change
    // only on assignment.
    val attrs = window.attributes
    if (fullscreen) {
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
    } else {
        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
    }
    window.attributes = attrs
}

fun AppCompatActivity.setStatusbarColor(color: Int, animated: Boolean = false, duration: Long = 0L) {
    if (!animated) {
        window.statusBarColor = color
    } else {
        // The animation starts from the color the bar has now, so a call made during another
        // animation blends from that animation's current frame.
        val colorAnimation = ValueAnimator.ofArgb(window.statusBarColor, color)
        // When duration is zero or negative, the ValueAnimator keeps its default duration.
        if (duration > 0L) {
            colorAnimation.duration = duration
        }
        colorAnimation.addUpdateListener { animator ->
            window.statusBarColor = animator.animatedValue as Int
        }
        colorAnimation.start()
    }
}

fun AppCompatActivity.setNavigationBarColor(color: Int, animated: Boolean = false, duration: Long = 0L) {
    if (!animated) {
        window.navigationBarColor = color
    } else {
        val colorAnimation = ValueAnimator.ofArgb(window.navigationBarColor, color)
        if (duration > 0L) {
            colorAnimation.duration = duration
        }
        colorAnimation.addUpdateListener { animator ->
            window.navigationBarColor = animator.animatedValue as Int
        }
        colorAnimation.start()
    }
}

fun Context.color(resource: Int) = ContextCompat.getColor(this, resource)

fun Context.toast(text: String) {
    text.toast(this)
}

fun Context.longToast(text: String) {
    text.toast(this, Toast.LENGTH_LONG)
}
fun Context.toast(text: Int) {
    getString(text).toast(this)
}

fun Context.dlog(text: String) {
    text.dlog(javaClass.simpleName)
}

/**
 * Each entry in steps is an index into the stack trace lines of a throwaway exception. Line 0 is
 * the exception header and line 1 is this function, so the defaults 3 and 4 reach further up the
 * call chain.
 */
fun Context.callerLog(text: String, steps: List<Int> = listOf(3, 4)) {
    val err = Exception("tmp").stackTraceToString()
    val parts = err.split("\n")
    val pkg = packageName
    val sb = StringBuilder()
    sb.append(text)
    steps.forEach {
        // An index beyond the trace appends the text "null". The "\tat " prefix and this app's
        // package name are removed to keep the line short.
        sb.append(" << ").append(parts.getOrNull(it)?.replace("\tat ","")?.replace(pkg, ""))
    }
    sb.toString().dlog(javaClass.simpleName)
}

/** Wait a bit an finish the activity! */
fun Activity?.finishDelayed(delay: Long) {
    if (this == null) return
    Handler(Looper.getMainLooper()).postDelayed({
        finish()
    }, delay)
}

/** Wait a bit an finish the activity! */
fun FragmentActivity?.finishDelayed(delay: Long) {
    if (this == null) return
    Handler(Looper.getMainLooper()).postDelayed({
        finish()
    }, delay)
}

/**
 * Every permission must be granted, and no permissions means true. After the first denial the &&
 * short-circuits and the remaining permissions are not checked.
 */
fun Context.hasPermissions(vararg permissions: String) : Boolean {
    var hasPermission = true
    for (permission: String in permissions) {
        hasPermission = hasPermission && (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
    }
    return hasPermission
}

/** Open [Activity]! You can [finishAfter] or you can set some extras using init: [Intent] -> Unit lambda. */
inline fun <reified T: Activity> Activity.open(requestCode: Int = -1, options: Bundle? = null, finishAfter: Long? = null, init: (Intent) -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    init(intent)
    startActivityForResult(intent, requestCode, options)
    if (finishAfter != null) {
        // Posted on the main looper, so the new activity starts before this one is finished.
        finishDelayed(finishAfter)
    }
}

/** Open [Activity] from a Fragment with a bunch of options! */
inline fun <reified T: Activity> Fragment.open(requestCode: Int = -1, options: Bundle? = null, init: (Intent) -> Unit = {}) {
    val activity = activity ?: return
    val intent = Intent(activity, T::class.java)
    init(intent)
    startActivityForResult(intent, requestCode, options)
}

inline fun <reified T: Activity> Context.open(options: Bundle? = null, init: (Intent) -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    init(intent)
    startActivity(intent, options)
}

/** Open [Activity] through the given [launcher]; you can set some extras using init: [Intent] -> Unit lambda. */
inline fun <reified T: Activity> Activity.open(launcher: ActivityResultLauncher<Intent>, init: (Intent) -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    init(intent)
    launcher.launch(intent)
}

/** Open [Activity] from a Fragment with a bunch of options! */
inline fun <reified T: Activity> Fragment.open(launcher: ActivityResultLauncher<Intent>, init: (Intent) -> Unit = {}) {
    val activity = activity ?: return
    val intent = Intent(activity, T::class.java)
    init(intent)
    launcher.launch(intent)
}

inline fun <reified T: Activity> Context.open(launcher: ActivityResultLauncher<Intent>, init: (Intent) -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    init(intent)
    launcher.launch(intent)
}

/** Same as the android Intent(context, class::java), but the user needs to specify the target class explicitly. */
inline fun <reified T> newIntent(context: Context) : Intent {
    return Intent(context, T::class.java)
}

/** Build an [Intent] to [T]; you can set some extras using the putExtras lambda. */
inline fun <reified T: Activity> Context.intentTo(putExtras: Intent.() -> Unit = {}) : Intent {
    val intent = Intent(this, T::class.java)
    intent.putExtras()
    return intent
}

/**
 * With a token, every runnable posted under it can be removed at once through cancel. The runnable
 * is returned so it can also be removed on its own.
 */
fun Handler.delayed(delayInMillis: Long, token: Any? = null, action: () -> Unit): Runnable {
    val runnable = object : Runnable {
        override fun run() = action()
    }
    if (token == null) {
        this.postDelayed(runnable, delayInMillis)
    } else {
        HandlerCompat.postDelayed(this, runnable, token, delayInMillis)
    }
    return runnable
}

/**
 * A token matching nothing removes nothing.
 */
fun Handler.cancel(token: Any) {
    this.removeCallbacksAndMessages(token)
}

fun Activity.getScreenWidth():Int {
    val displaymetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displaymetrics)
    return displaymetrics.widthPixels
}

fun Activity.getScreenHeight():Int {
    val displaymetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displaymetrics)
    return displaymetrics.heightPixels
}

@SuppressLint("Recycle")
fun AppCompatActivity.replaceFragment(containerId: Int,
                                      fragment: Fragment,
                                      enterAnimation: Int = 0,
                                      exitAnimation: Int = 0,
                                      popEnterAnimation:Int = 0,
                                      popExitAnimation:Int = 0,
                                      addToBackstack: Boolean = false,
                                      addToBackstackName:String? = null) : Int {
    // The return value is the commit's back stack id, which is negative when addToBackstack is
    // false. The commit is asynchronous.
    val transaction = supportFragmentManager.beginTransaction()
    // An animation value of 0 means no animation for that transition.
    transaction.setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation)
    transaction.replace(containerId, fragment)
    if(addToBackstack) {
        // With no explicit name, the back stack entry is named after the fragment's class, so
        // popping by that name affects every entry of that class.
        transaction.addToBackStack(addToBackstackName ?: fragment.javaClass.simpleName)
    }
    return transaction.commit()
}

/** Fast setup of a given ActionBar and listener to set another button properties if you have any customization needs. */
fun Toolbar?.setup(activity: AppCompatActivity, isTransparent: Boolean = false, onReady: ActionBar.() -> Unit = {}) {
    activity.setSupportActionBar(this)
    activity.supportActionBar?.let {

        if (isTransparent) {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // On a null toolbar the ActionBar is still set up, but no margin is added.
            this?.addStatusMarginTop()
        }
        onReady(it)
    }
}

/** Fast setup of a given Toolbar */
fun Toolbar?.setup(activity: AppCompatActivity, onReady: ActionBar.() -> Unit = {}) {
    activity.setSupportActionBar(this)
    activity.supportActionBar?.let {
        onReady(it)
    }
}

/** Adds the status bar height to the top margin; useful when using the Full Screen option (transparent toolbar) */
fun Toolbar.addStatusMarginTop() {
    val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.topMargin += statusBarHeight
    requestLayout()
}

/**
 * This blocks the calling thread for at least 500 ms. All failures are logged and swallowed, so
 * the caller gets no result; the outcome only appears in the log.
 */
fun Context.forceWifi() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
            Log.w(
                "ForceWifi",
                "Starting Wifi config for API >= 23"
            )
            val manager = applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            if (manager != null) {
                try {
                    Log.i("ForceWifi", "Sleeping for a bit")
                    Thread.sleep(500)
                } catch (ex: InterruptedException) {
                    ex.printStackTrace()
                }


                val currentNetwork = manager.activeNetwork
                val currentNetworkInfo = manager.activeNetworkInfo
                Log.i("ForceWifi", String.format("Current network: %s >> %s", currentNetwork, currentNetworkInfo))

                var success = false
                // If the active network is already Wi-Fi, the whole process is bound to it
                // directly.
                if (currentNetworkInfo != null && "WIFI".equals(currentNetworkInfo.typeName, ignoreCase = true)) {
                    Log.i("ForceWifi", "Binding to current non mobile network: " + currentNetwork)
                    success = manager.bindProcessToNetwork(currentNetwork)
                    Log.i("ForceWifi", "Bound? $success")
                } else {
                    val networkList = manager.allNetworks
                    Log.i("ForceWifi", "Networks: " + networkList.contentToString())

                    for (network in networkList) {
                        Log.i("ForceWifi", "Network: $network")
                        val networkInfo = manager.getNetworkInfo(network)
                        // Networks are compared by their string form to skip the active one. When
                        // there is no active network, the empty string matches nothing. Only the
                        // first connected Wi-Fi network is bound.
                        if (
                            !network.toString().equals(currentNetwork?.toString() ?: "", ignoreCase = true)
                            && networkInfo != null
                            && networkInfo.isConnected
                            && networkInfo.typeName == "WIFI"
                        ) {
                            Log.w("ForceWifi", "Binding to non mobile network: $network")
                            success = manager.bindProcessToNetwork(network)
                            Log.i("ForceWifi", "Bound? $success")
                            break
                        }
                    }
                }



                if (success) {
                    Log.i("ForceWifi", "Bound to network: " + manager.boundNetworkForProcess)
                } else {
                    Log.e("ForceWifi", "Not bound to a non mobile network -- $currentNetworkInfo")
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}


/** Request to disable battery optimization for the app in the current phone! */
fun Context.requestDisableBatteryOptimization() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val intent = Intent()
        val packageName = packageName
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The system dialog is shown only while the app is still optimized, so repeat calls do
        // nothing once it is exempt.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }
    }
}

/** Lazily inflates the view binding with the activity's layout inflater. */
inline fun <T : ViewBinding> AppCompatActivity.viewBinding(crossinline bindingInflater: (LayoutInflater) -> T) =
    lazy(LazyThreadSafetyMode.NONE) {
        bindingInflater(layoutInflater)
    }

/** Lazily inflates the view binding and sets its root as the activity's content view. */
inline fun <T : ViewBinding> AppCompatActivity.setViewBinding(crossinline bindingInflater: (LayoutInflater) -> T) =
    lazy(LazyThreadSafetyMode.NONE) {
        bindingInflater(layoutInflater).also {
            setContentView(it.root)
        }
    }

fun Context.openPlayStore() {
    startActivity(Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
    })
}


/** Vibrate the device XD!
 * @param duration Duration in milliseconds.
 */
fun Context.vibrate(duration: Long): Unit? {
    val v: Vibrator
    return try {
        v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(duration)
        }
    } catch (e: Exception) {
        e.elog(this.javaClass.simpleName ?: "Unknown")
        null
    }
}

/**
 * Low vibrate prior to UI actions (buttons). Default 15 ms
 */
fun Context.actionVibrate(milliseconds: Long = 15, amplitude: Int = 150): Unit? {
    val v: Vibrator
    return try {
        v = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12
            val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // From API 31 the predefined heavy click is used and milliseconds and amplitude are
        // ignored. Between API 26 and 30 amplitude must be between 1 and 255 or DEFAULT_AMPLITUDE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK)
                else VibrationEffect.createOneShot(milliseconds, amplitude)
            )
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(milliseconds)
        }
    } catch (e: Exception) {
        e.elog(this.javaClass.simpleName ?: "Unknown")
        null
    }
}

/**
 * Low vibrate prior to UI actions (buttons). Default 15 ms
 */
fun Context.clickVibrate(milliseconds: Long = 15, amplitude: Int = 150): Unit? {
    return try {
        val v: Vibrator
        v = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12
            val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // Same as actionVibrate, except that on API 31 and above the lighter predefined click is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
                else VibrationEffect.createOneShot(milliseconds, amplitude)
            )
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(milliseconds)
        }
    } catch (e: Exception) {
        e.elog(this.javaClass.simpleName ?: "Unknown")
        null
    }
}

/**
 * Load resource drawable from Name!
 */
fun Context.getDrawableByName(resourceName: String): Drawable? {
    // An unknown name resolves to id 0, which ContextCompat.getDrawable cannot load, so it gives
    // null.
    return resources.getIdentifier(resourceName, "drawable", packageName).nullIf(0)?.let { ContextCompat.getDrawable(this, it) }
}

fun Context.getResourceIdFromName(resourceName: String, defType: String): Int? {
    // getIdentifier returns 0 for an unknown name, which becomes null here.
    return resources.getIdentifier(resourceName, defType, packageName).nullIf(0)
}

/** Null the received element if expected is of type Int. (Not use .nullIf for String nor other Number than Double, use == instead!) */
fun Int?.nullIf(badNumber: Int) : Int? {
    // A null receiver returns null, since null never equals a non-null Int.
    if (this == badNumber) return null
    return this
}

/** Null the received element when the reference function [comparison] returns true; it must be of type Int. (Not use .nullIf for String, use == instead!)
 * By default this reference is already nullable. */
fun Int?.nullIf(comparison: (Int) -> Boolean) : Int? {
    if (this == null || comparison(this)) return null
    return this
}

/** Generifies comparison by reference with method function Int.()->Boolean  */
fun Int.nullIf(comparison: (Int) -> Boolean) : Int? {
    if (comparison(this)) return null
    return this
}

/** Null the received element if expected is of type Double. (Not use .nullIf for String nor other Number than Double, use == instead!) */
fun Double?.nullIf(badNumber: Double) : Double? {
    // Double equality is exact, so a value off by rounding is kept. NaN never matches here,
    // because the boxed comparison treats NaN as equal to itself only when both sides are boxed.
    if (badNumber == this) return null
    return this
}

/** Null the received element when the reference function [comparison] returns true; it must be of type Double. (Not use .nullIf for String, use == instead!)
 * By default this reference is already nullable. */
fun Double?.nullIf(comparison: (Double) -> Boolean) : Double? {
    if (this == null || comparison(this)) return null
    return this
}

/** Generifies comparison by reference with method function Double.()->Boolean  */
fun Double.nullIf(comparison: (Double) -> Boolean) : Double? {
    if (comparison(this)) return null
    return this
}

/** Null the received element if expected is of type Float. (Not use .nullIf for String nor other Number than Float, use == instead!) */
fun Float?.nullIf(badNumber: Float) : Float? {
    if (badNumber == this) return null
    return this
}

/** Null the received element when the reference function [comparison] returns true; it must be of type Float. (Not use .nullIf for String, use == instead!)
 * By default this reference is already nullable. */
fun Float?.nullIf(comparison: (Float) -> Boolean) : Float? {
    if (this == null || comparison(this)) return null
    return this
}

/** Generifies comparison by reference with method function Float.()->Boolean  */
fun Float.nullIf(comparison: (Float) -> Boolean) : Float? {
    if (comparison(this)) return null
    return this
}

/**
 * A null receiver stays null. The match is exact and case-sensitive.
 */
fun String?.nullIf(comparison: String) : String? {
    if (this == null || comparison == this) return null
    return this
}

/** Null the received element when the reference function [comparison] returns true.
 * e.g. if value == R.id.some_id pass the reference comparison(m:Int)->Boolean, like { m -> m == R.id.some_id }
 * By default this reference is non nullable. */
fun String?.nullIf(comparison: (String) -> Boolean) : String? {
    if (this == null || comparison(this)) return null
    return this
}

/** Returns the context associated with this ViewBinding's root */
val ViewBinding.mContext: Context get() = root.context

val ViewBinding.context: Context get() = root.context

/** Call from an activity to open the document picker for the given mime types! */
fun Activity.showDocumentPicker(requestCode: Int, vararg mimeTypes: String) {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)

    // The wildcard type is needed so the picker filters by EXTRA_MIME_TYPES instead of a single
    // type. An empty list of types leaves the filter to the picker.
    intent.type = "*/*"
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

    ActivityCompat.startActivityForResult(this, intent, requestCode, null)
}

/** Call from an activity to open the document picker for the given mime types! */
fun Activity.showDocumentPicker(requestCode: Int, mimeTypes: List<String>) {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)

    intent.type = "*/*"
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())

    ActivityCompat.startActivityForResult(this, intent, requestCode, null)
}

/** Call from an activity to open the document picker for the given mime types! */
fun Activity.showDocumentPicker(activityResultLauncher: ActivityResultLauncher<Intent>, vararg mimeTypes: String) {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)

    intent.type = "*/*"
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

    activityResultLauncher.launch(intent)
}

/** Call from an activity to open the document picker for the given mime types! */
fun Activity.showDocumentPicker(activityResultLauncher: ActivityResultLauncher<Intent>, mimeTypes: List<String>) {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)

    intent.type = "*/*"
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())

    activityResultLauncher.launch(intent)
}


/** Check if the received [Context] has a given [permission] */
fun Context.checkPermission(permission: String) = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun AppCompatActivity.registerForPermission(permission: String) = registerForPermissions(listOf(permission))

/**
 * Only permissions not yet granted go into the returned listener, so if all are granted the list
 * to request is empty.
 */
fun AppCompatActivity.registerForPermissions(permissions: List<String>): PermissionContractListener {
    val permissionsToCheck = ArrayList<String>()
    permissions.forEach {
        if (!this.checkPermission(it)) {
            permissionsToCheck.add(it)
        }
    }
    var listener: PermissionContractListener? = null
    // listener is declared first and assigned later so the result callback can refer to the object
    // that wraps its own launcher. Like any registerForActivityResult call, this must run before
    // the activity reaches STARTED.
    listener = PermissionContractListener(registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        var hasAllPermissions = true
        // All entries must be true. An empty result map reports true.
        result.keys.forEach {
            hasAllPermissions = hasAllPermissions && (result[it] == true)
        }
        // onReady is read when the result arrives, so it can be set after registration.
        listener?.onReady?.invoke(hasAllPermissions)
    }, permissionsToCheck)
    return listener
}

fun androidx.fragment.app.Fragment.registerForPermission(context: Context, permission: String)
        = registerForPermissions(context, listOf(permission))

/**
 * The grant check uses the given context rather than the fragment, so it can run before the
 * fragment is attached. The registration timing rule is the same as for the activity version.
 */
fun androidx.fragment.app.Fragment.registerForPermissions(context: Context, permissions: List<String>): PermissionContractListener {
    val permissionsToCheck = ArrayList<String>()
    permissions.forEach {
        if (!context.checkPermission(it)) {
            permissionsToCheck.add(it)
        }
    }
    var listener: PermissionContractListener? = null
    listener = PermissionContractListener(registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        var hasAllPermissions = true
        result.keys.forEach {
            hasAllPermissions = hasAllPermissions && (result[it] == true)
        }
        listener?.onReady?.invoke(hasAllPermissions)
    }, permissionsToCheck)
    return listener
}

fun Activity.toggleFullscreen(fullscreen: Boolean) {
    val attrs = window.attributes
    if (fullscreen) {
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
    } else {
        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
    }
    window.attributes = attrs
}

fun Activity.toggleFullscreenImmersive(fullscreen: Boolean) {
    if (fullscreen) {
        // From API 30 the insets controller is used. Bars come back on a swipe and hide again by
        // themselves.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    } else {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
            window.insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        } else {
            // Clearing all flags also undoes any other system UI flags set elsewhere.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = 0
        }
    }
}

/**
 * Open the Settings for the given [Context] package
 */
fun Context.openAppPermissionsScreen() {
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }.also { startActivity(it) }
}


/**
 * Set the receiver activity's brightness!
 * @param brightness: 0f to 1f! */
fun Activity.setBrightness(brightness: Float) {
    // A value of -1 (BRIGHTNESS_OVERRIDE_NONE) returns the window to the system brightness. The
    // setting affects only this window.
    dlog("Setting brightness to: $brightness")
    val lp = window.attributes
    lp.screenBrightness = brightness
    window.attributes = lp
}

fun Activity.getBrightness() = window.attributes.screenBrightness

/**
 * Finish this activity receiving a given result code and a possible intent definition callback
 */
fun Activity.finishWithResult(result: Int, init: (Intent.()->Unit)? = null) {
    // A result Intent is built only when init is given; otherwise the result carries no data.
    init?.let {
        setResult(result, Intent().apply(it))
    } ?: run {
        setResult(result)
    }
    finish()
}

/**
 * Get a handler to post runnables
 */
val Activity.handler: Handler get() = Handler(mainLooper)

/**
 * Post runnables on the main looper
 */
fun Activity.post(action: Runnable) {
    handler.post(action)
}

/**
 * Post delayed runnables on the main looper
 */
fun Activity.postDelayed(delay: Long, action: Runnable) {
    handler.postDelayed(action, delay)
}


/**
 * Returns true if auto screen rotation is enabled on the device, false otherwise.
 */
fun Context.isRotationEnabled(): Boolean {
    // A missing setting counts as disabled.
    return Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
}

fun Activity.keepScreenOn() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun Activity.keepScreenOnDisable() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun Context.installApk(filePath: String) {
    try {
        val tempFile = File(filePath)
        Log.d("packageinstaller", "File exists: ${tempFile.exists()}, size: ${tempFile.length()}")
        //prompt user to install apk
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android Nougat ( 7.0 )
            Log.d("packageinstaller", "Android 24 or newer: ${Build.VERSION.SDK_INT}")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            val fileUri =
                FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", File(filePath))
            Log.d("packageinstaller", "Uri for file: $fileUri")
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } else {
            Log.d("packageinstaller", "Android 23 or lower: ${Build.VERSION.SDK_INT}")
            val apkFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/installer.apk"
            val tempFile2 = File(apkFilePath)
            if (tempFile2.exists()) {
                // The old copy is deleted first because copyTo without overwrite throws when the
                // target exists.
                tempFile2.delete()
            }
            tempFile.copyTo(File(apkFilePath))
            Log.d("packageinstaller", "File copied to: $apkFilePath Exists[${tempFile2.exists()}], Size[${tempFile2.length()}]")
            val apkFileUri = Uri.parse("file://$apkFilePath")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive")
            startActivity(intent)
        }
    } catch (e: Exception) {
        e.elog(this.javaClass.simpleName ?: "Unknown")
    }
}
