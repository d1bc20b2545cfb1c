/*
 * Small shared helpers: a done-key handler for EditText, view lookups that are either lazy or
 * immediate, black/white text color picking from a hex background, and reads and writes of the
 * default SharedPreferences.
 */
package mx.com.beltalio.mivalite.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.Fragment

import mx.com.beltalio.mivalite.models.Theme

fun EditText.onSubmit(func: () -> Unit) {
    // The listener returns true for every action, so non-DONE actions are also consumed, with func
    // not called.
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            func()
        }

        true
    }
}

/**
 * NONE mode does no locking, so these lazies must be read from a single thread, normally the main
 * thread.
 */
private fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * The lookup is deferred until first access, so this can be declared as a property before
 * setContentView. The first result, including null, is cached.
 */
fun <T : View> Activity.bind(idRes: Int): Lazy<T> {
    return unsafeLazy { findViewById<T>(idRes) }
}

fun <T : View> View.bind(idRes: Int): Lazy<T> {
    return unsafeLazy { findViewById<T>(idRes) }
}

fun <T : View> View.bindByView(idRes: Int): T {
    return findViewById(idRes)
}

fun <ViewT : View> Fragment.bind(idRes: Int): ViewT {
    // Throws NullPointerException when called before onCreateView or after the view is destroyed.
    return this.view!!.findViewById(idRes)
}

/**
 * Matching is exact and case-sensitive, so "#FFFFFF" falls to else and still yields "#ffffff".
 */
fun invertBlackWhiteIfNeeded(theme: Theme, backgroundHexColor: String): String {
    return when (backgroundHexColor) {
        "#ffffff" -> "#000000"
        "#000000", "#0A0A0A" -> "#ffffff"
        else -> "#ffffff"
    }
}

/**
 * Unlike the function above, unknown colors come back unchanged, so "#FF0000" returns "#FF0000".
 */
fun invertBlackWhiteDefault(theme: Theme, backgroundHexColor: String): String {
    return when (backgroundHexColor) {
        "#ffffff" -> "#000000"
        "#000000", "#0A0A0A" -> "#ffffff"
        else -> backgroundHexColor
    }
}

/**
 * Edits the default preferences and saves them at once (commit).
 */
fun Context.defaultSharedPreferences(changes: SharedPreferences.Editor.() -> Unit) {
    val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
    editor.changes()
    // commit writes synchronously on the calling thread. Its success result is discarded.
    editor.commit()
}

fun getFromDefaultSharedPreferences(context: Context, key: String, default: String?): String? {
    // Returns default when the key is absent.
    return PreferenceManager.getDefaultSharedPreferences(context).getString(key, default)
}
