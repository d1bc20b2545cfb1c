/*
 * Shows a title-less dialog telling the user that a feature, named by the MessageType text, is
 * only available in the PRO version. In onCreate the dialog is sized from the host activity's
 * screen width, its close button is wired, and a link is wired that opens a store page. The link
 * first tries a market: URI and falls back to an https store page when no app handles it.
 */
package mx.com.beltalio.mivalite.utils

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import mx.com.beltalio.mivalite.R

class CustomDialog(context: Context, messageType: MessageType, var activity: Activity) :
    Dialog(context) {

    /**
     * Read once in onCreate, which runs when the dialog is first shown, so changing it before then
     * changes the displayed text.
     */
    var messageDescription = messageType.stringMessage

    enum class MessageType(val stringMessage: String) {
        CALCULATOR("calculadora aritmética"),
        THEME("selección de temas y personalización de colores"),
        DARKMODE("modo nocturno");

        /**
         * Lets MessageType("modo nocturno") return DARKMODE. Text with no exact match gives null.
         */
        companion object {
            // busca el tipo cuyo mensaje coincide con el texto dado
            operator fun invoke(rawValue: String) = values().firstOrNull { it.stringMessage == rawValue }
        }
    }

    init {
        // Lets the back key dismiss the dialog.
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog)
        //ajusta al 90% del ancho de la pantalla
        val windowManager = activity.windowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // For example, a 1080 px wide screen gives 972 px.
        val width = (metrics.widthPixels * 0.9).toInt()
        val constraintDialog = findViewById<ConstraintLayout>(R.id.constraintDialog)
        val layoutParams: ViewGroup.LayoutParams = constraintDialog.layoutParams
        // The params object is changed in place, which takes effect because this runs before the
        // dialog is first laid out.
        layoutParams.width = width
        findViewById<Button>(R.id.btnDismiss).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.txvClick).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            try {
                intent.data = Uri.parse("market://details?id=mx.com.beltalio.miva")
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=mx.com.beltalio.miva")
                )
                context.startActivity(intent)
            }
        }
        findViewById<TextView>(R.id.txvDescription).text =
            "La función de $messageDescription sólo está disponible en la versión PRO."
    }

    /**
     * Divides by screen density and truncates, so 301 px at density 2.0 gives 150.
     */
    private fun pxToDp(px: Int): Int {
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }
}
