/*
 * Holds the views of one theme-list row, so a RecyclerView adapter can reach them when binding
 * without searching the row again. Each lookup runs once, when the holder is built from the
 * inflated row.
 */
package mx.com.beltalio.mivalite.settings.themelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import mx.com.beltalio.mivalite.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val cellBackground = view.findViewById<ImageView>(R.id.viewCell)
    val txvThemeName = view.findViewById<TextView>(R.id.txvThemeName)
    val item: View = view.findViewById(R.id.allItemView)
    val cardSelectedCheck = view.findViewById<CircleImageView>(R.id.cardSelection)
    val constraintView = view.findViewById<ConstraintLayout>(R.id.constraintView)
}
