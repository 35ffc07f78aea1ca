/*
 * Extension helpers shared across screens: single-button alert and error dialogs, share and email
 * chooser intents, ad requests that follow the kids-mode flag in Constants, and a logger whose
 * body is empty.
 */
package syvinor.duyquang.com.thonguyen

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v4.app.ShareCompat
import android.view.View
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

fun Context.showAlertDialog (title: String? = null, message: String? = null, buttonText: String? = null, onClickListener: (((DialogInterface, Int) -> Unit))? = null) {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)

    // A null listener still gives a button that only dismisses the dialog, and AlertDialog hides
    // the button when buttonText is null.
    builder.setPositiveButton(buttonText, onClickListener?.let { DialogInterface.OnClickListener(it) })
    builder.show()
}

fun Context.showErrorDialog(onClickListener: (((DialogInterface, Int) -> Unit))? = null) {
    val builder = AlertDialog.Builder(this)
    with(builder) {
        setTitle("Error")
        setMessage("Something went wrong, please try again later!")
        // The listener runs only when this button is tapped, not when the dialog is cancelled
        // another way.
        setNegativeButton("Dismiss", onClickListener?.let { DialogInterface.OnClickListener(it) })
        show()
    }
}

/**
 * The fragment's view, for code that must not run without one; support 28's Fragment lacks it.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

/**
 * Plain text goes into the chooser, so any app that accepts text can receive the source and
 * subject.
 */
fun Activity.intentSend(title: String, subject: String, source: String) {
  ShareCompat.IntentBuilder.from(this)
    .setType("text/plain")
    .setChooserTitle(title)
    .setText(source)
    .setSubject(subject)
    .startChooser()
}

/**
 * The message/rfc822 type narrows the chooser toward email apps, with the address placed in the
 * recipient list.
 */
fun Activity.intentEmailTo(title: String, email: String, subject: String) {
  ShareCompat.IntentBuilder.from(this)
    .setType("message/rfc822")
    .addEmailTo(email)
    .setSubject(subject)
    .setChooserTitle(title)
    .startChooser()
}

/**
 * When kids mode is on, the request is marked as designed for families; the interstitial version
 * below repeats the same branch.
 */
fun AdView.loadRequest() {
    if (Constants.admobForKidsMode) {
        loadAd(AdRequest.Builder().setIsDesignedForFamilies(true).build())
    } else {
        loadAd(AdRequest.Builder().build())
    }
}

fun InterstitialAd.loadRequest() {
    if (Constants.admobForKidsMode) {
        loadAd(AdRequest.Builder().setIsDesignedForFamilies(true).build())
    } else {
        loadAd(AdRequest.Builder().build())
    }
}

/**
 * The text is discarded, so calls to log produce no output.
 */
fun Context.log(text: String?) { }
