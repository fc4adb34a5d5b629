/*
 * Runs the login screen. It restores the saved IP and user into the form and clears stored alerts.
 * The Start button forces Wi-Fi, turns demo mode off and, 120 ms later, sends the typed
 * credentials to Datamanager.getUserApp. One equipment is logged into and opens MainActivity,
 * several open MachineListActivity, and none shows an error. The demo button first picks a
 * language, then fetches equipments, applies that locale and opens the machine list.
 */
package com.alletia.optimus.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.databinding.ActivityStartBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.OptimusDatabase
import com.alletia.sbaseobjects.objects.SFragmentActivity
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.disable
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.enable
import com.alletia.skotlinextensions.finishDelayed
import com.alletia.skotlinextensions.forceWifi
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.htmlText
import com.alletia.skotlinextensions.json
import com.alletia.skotlinextensions.negative
import com.alletia.skotlinextensions.string
import java.util.Locale

class StartActivity : OptimusActivity() {

    /**
     * Inflated on first access, which also sets the content view. The first access is in onCreate
     * after super.onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityStartBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The locale and splash screen are set up before super.onCreate. The splash screen library
        // requires that order.
        SFragmentActivity.setLocale(this, null)
        installSplashScreen()
        super.onCreate(savedInstanceState)

        binding.contact.htmlText(R.string.login_contact)
        binding.contact.setOnClickListener {
            try {
                // The message/rfc822 type limits the chooser to email apps. If no app can handle
                // the intent, the exception is caught and logged, and the tap does nothing.
                val intentemail = Intent(Intent.ACTION_SEND)
                intentemail.type = "message/rfc822"
                intentemail.putExtra(Intent.EXTRA_EMAIL, listOf("support@vendor.example").toTypedArray())
                startActivity(intentemail)
            } catch (e: Exception) {
                elog(e, this::class.java.simpleName ?: "Unknown")
            }
        }

        // Saved values replace the layout text only when they are non-empty.
        if (OptimusPreferences.ip != "") binding.ip.string = OptimusPreferences.ip
        if (OptimusPreferences.user != "") binding.username.string = OptimusPreferences.user

        // Stored alerts are cleared each time this screen is created.
        OptimusDatabase.emptyAlerts()
        binding.start.setOnClickListener {
            forceWifi()
            // Demo mode is switched off before a real login. The demo button switches it back on.
            OptimusPreferences.demoMode = false
            // Disabled so repeated taps cannot start overlapping requests. The callback re-enables
            // it whatever the result.
            binding.start.disable()
            binding.error.gone()

            handler.postDelayed({
                // The IP is stored before the request. It is stored again, together with the user
                // name, only when equipments come back.
                OptimusPreferences.ip = binding.ip.string
                Datamanager.getUserApp(binding.username.string, binding.password.string) { error, equipments ->
                    binding.start.enable()
                    if (equipments.isNotEmpty()) {
                        OptimusPreferences.ip = binding.ip.string
                        OptimusPreferences.user = binding.username.string
                        // With exactly one equipment, the list screen is skipped. That equipment
                        // is logged into by its ip and passed alone and inside the JSON list.
                        if (equipments.size == 1) {
                            Datamanager.login(equipments.first().ip) {
                                Intent(this, MainActivity::class.java).also {
                                    it.putExtra(KEY_EQUIPMENT, equipments.first())
                                    it.putExtra(KEY_EQUIPMENTS, equipments.json)
                                    // A negative request code means no result is delivered.
                                    // finishDelayed closes this screen 250 ms after the launch.
                                    startActivityForResult(it, -1)
                                    finishDelayed(250)
                                }
                            }
                        } else {
                            Intent(this, MachineListActivity::class.java).also {
                                it.putExtra(KEY_EQUIPMENTS, equipments.json)
                                startActivityForResult(it, -1)
                                finishDelayed(250)
                            }
                        }
                    } else {
                        // The server's error description is preferred, with a generic login error
                        // as the fallback. The error view is shown through an animated constraint
                        // change.
                        binding.error.string = error?.description ?: getString(R.string.login_error)
                        binding.constraint.animateSetChanges { setVisibility(R.id.error, View.VISIBLE) }
                    }
                }
            }, 120)

        }

        // Demo mode: the chosen language is applied before listing the equipments
        binding.demo.setOnClickListener {
            // Item order must match the index mapping in the callback. For example, "English" is
            // item 3 and maps to "en".
            AlertDialog.Builder(this).setItems(arrayOf(
                "Català", "Dansk", "Ελληνικά", "English", "Español", "Euskera", "Français", "Galego",
                "Italiano", "日本語", "Português", "Română", "ไทย", "简体中文", "繁體中文"
            )) { _, which ->
                OptimusPreferences.demoMode = true
                // Uses whatever credentials are typed. The locale is applied only after the
                // response arrives.
                Datamanager.getUserApp(binding.username.string, binding.password.string) { error, equipments ->
                    val locale = when (which) {
                        0 -> "ca"
                        1 -> "da"
                        2 -> "el"
                        3 -> "en"
                        4 -> "es"
                        5 -> "eu"
                        6 -> "fr"
                        7 -> "gl"
                        8 -> "it"
                        9 -> "ja"
                        10 -> "pt"
                        11 -> "ro"
                        12 -> "th"
                        13 -> "zs"
                        14 -> "zh"
                        else -> Locale.getDefault().language
                    }
                    setLocale(locale)
                    binding.start.enable()
                    // With no equipments, nothing is opened and no error is shown.
                    if (equipments.isNotEmpty()) {
                        handler.postDelayed({
                            forceWifi()
                            Intent(this, MachineListActivity::class.java).also {
                                it.putExtra(KEY_EQUIPMENTS, equipments.json)
                                startActivityForResult(it, -1)
                                finishDelayed(250)
                            }
                        }, 120)
                    }
                }
            }.negative(android.R.string.cancel).show()
        }

        binding.version.string = "v1.0.12.2024041010"
    }

    override fun onResume() {
        super.onResume()
        // Wi-Fi is forced again on every resume, not only before each login.
        forceWifi()
    }

}
