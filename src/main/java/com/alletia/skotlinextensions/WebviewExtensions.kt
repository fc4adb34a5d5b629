/*
 * Extensions that configure a WebView's settings and let its pages pick files through AndroidX
 * activity-result launchers. enableFilePicker registers a permission launcher and content
 * launchers on the activity, or else on the fragment, and then installs a chrome client. When a
 * page asks for files, the client checks permissions, stores the page's callback and launches a
 * single or multiple picker. Each result goes through one handler that answers the stored callback
 * and then clears it. Because the launchers are registered up front, enableFilePicker must be
 * called before the activity or fragment is started.
 */
package com.alletia.skotlinextensions

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

@SuppressLint("SetJavaScriptEnabled")
fun WebView.setup(
    javaScriptEnabled: Boolean = true,
    builtInZoomControls: Boolean = true,
    supportZoom: Boolean = true,
    loadWithOverviewMode: Boolean = true,
    useWideViewport: Boolean = true,
) {
    settings.javaScriptEnabled = javaScriptEnabled
    // setInitialScale takes a percentage, so 1 asks for the smallest starting zoom, which WebView
    // keeps within its allowed range.
    setInitialScale(1)
    settings.setBuiltInZoomControls(builtInZoomControls)
    settings.setSupportZoom(supportZoom)
    settings.setLoadWithOverviewMode(loadWithOverviewMode)
    settings.useWideViewPort = useWideViewport
}

fun WebView.enableFilePicker(
    activity: AppCompatActivity? = null,
    fragment: Fragment? = null,
    fileType: String = "image/*",
    multipleFiles: Boolean = false,
) {
    // Holds the page's pending callback between onShowFileChooser and the picker result, which
    // arrives later in a separate lambda.
    var fileCallback: ValueCallback<Array<Uri>>? = null

    val permissions = listOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
    )

    // The activity wins when both are given; if it yields no launcher, the fragment is tried
    // instead.
    val permissionsContract = when {
        activity != null -> {
            activity.registerForPermissions(permissions)
                ?: fragment?.registerForPermissions(context, permissions)
        }
        fragment != null -> fragment.registerForPermissions(
            context,
            permissions
        )
        else -> null
    }

    // Clearing the callback means each page request is answered once. A cancelled single pick
    // returns a null Uri, which listOfNotNull turns into an empty array.
    val uriHandler: (List<Uri>) -> Unit = {
        fileCallback?.onReceiveValue(it.toTypedArray())
        fileCallback = null
    }

    // With neither an activity nor a fragment, both launchers are null, so the chooser stores the
    // callback but launches nothing.
    val fileContract: ActivityResultLauncher<String>? = when {
        activity != null -> {
            activity.registerForActivityResult(
                ActivityResultContracts.GetContent()
            ) { uri ->
                uriHandler.invoke(listOfNotNull(uri))
            }
        }
        fragment != null -> {
            fragment.registerForActivityResult(
                ActivityResultContracts.GetContent()
            ) { uri ->
                uriHandler.invoke(listOfNotNull(uri))
            }
        }
        else -> null
    }

    val filesContract: ActivityResultLauncher<String>? = when {
        activity != null -> {
            activity.registerForActivityResult(
                ActivityResultContracts.GetMultipleContents()
            ) { uris ->
                uriHandler.invoke(uris)
            }
        }
        fragment != null -> {
            fragment.registerForActivityResult(
                ActivityResultContracts.GetMultipleContents()
            ) { uris ->
                uriHandler.invoke(uris)
            }
        }
        else -> null
    }

    // This replaces any chrome client already set on the WebView.
    this.webChromeClient = object : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams,
        ): Boolean {
            if (context.checkPermission(Manifest.permission.CAMERA) && context.hasWriteExternalPermission()) {
                fileCallback = filePathCallback
                // The MIME filter always comes from fileType, not from the accept types in
                // fileChooserParams.
                if(multipleFiles) filesContract?.launch(fileType) else fileContract?.launch(fileType)
                return true
            } else {
                // Ask for the permissions and open the chooser again once they are granted
                permissionsContract?.request { granted ->
                    // Runs again only after both permissions are granted, with the same callback,
                    // so the page gets no value until then; a denial cancels the request.
                    if (granted) this.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                    else filePathCallback?.onReceiveValue(null)
                }
                // Returning true keeps the callback for the answer above; with no permissions
                // launcher, false tells WebView no chooser is showing for this request.
                return permissionsContract != null
            }
        }
    }
}
