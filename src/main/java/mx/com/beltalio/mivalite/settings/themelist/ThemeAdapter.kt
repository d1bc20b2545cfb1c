/*
 * Binds a list of Theme items as coloured circles and provides helpers for sizing them. Each cell
 * gets the theme name in a fixed font and a fill colour taken from the theme's main hex value. It
 * also gets an optional border and a check mark, which appears only for the theme whose idTema is
 * 1. Tapping the cell, its circle or the check mark opens the same theme dialog. findCircleSize
 * calculates a circle size, row height and gap so that four columns and three rows fit inside the
 * measured list.
 */
package mx.com.beltalio.mivalite.settings.themelist

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.res.Resources
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.models.Theme
import mx.com.beltalio.mivalite.settings.SettingsFragment
import mx.com.beltalio.mivalite.utils.CustomDialog
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

class ThemeAdapter(val activity: Activity, val items: List<Theme>, val context: Context, val settingsFragment: SettingsFragment) : RecyclerView.Adapter<ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
            R.layout.theme_item_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var typeface = ResourcesCompat.getFont(activity.baseContext, R.font.helvetica_neue_light)
        holder.txvThemeName.typeface = typeface
        holder.txvThemeName.text = items[position].nombreTema

        // The cast needs the background resource to be a shape drawable; parseColor throws on a
        // malformed hex string.
        holder.cellBackground.background = ContextCompat.getDrawable(activity, R.drawable.theme_item_list_background)
        val gradientDrawable: GradientDrawable = holder.cellBackground.background as GradientDrawable


        gradientDrawable.setColor(Color.parseColor(items[position].hexColorMain.trim()))

        // When a border width is set, it is converted from dp to pixels and the border colour must
        // also be set, or the !! throws; otherwise a zero-width stroke leaves no visible border.
        if (items[position].anchoBordeCirculo != null){
            gradientDrawable.setStroke(
                UIUtil.convertDpToPx(activity, items[position].anchoBordeCirculo!!.toFloat()).toInt(),
                Color.parseColor(items[position].hexColorBordeCirculo!!.trim())
            )
        } else
            gradientDrawable.setStroke(
                UIUtil.convertDpToPx(activity, 0f).toInt(),
                Color.parseColor(items[position].hexColorMain.trim())
            )

        if (items[position].idTema == 1)
            holder.cardSelectedCheck.visibility = View.VISIBLE
        else
            holder.cardSelectedCheck.visibility = View.GONE

        holder.item.setOnClickListener {
            settingsFragment.context?.let { CustomDialog( it, CustomDialog.MessageType.THEME, activity).show() }
        }

        holder.cellBackground.setOnClickListener {
            settingsFragment.context?.let { CustomDialog( it, CustomDialog.MessageType.THEME, activity).show() }
        }

        holder.cardSelectedCheck.setOnClickListener {
            settingsFragment.context?.let { CustomDialog( it, CustomDialog.MessageType.THEME, activity).show() }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }
}

/**
 * The array needs at least two entries: index 0 is the width and index 1 the height given to all
 * three views; a third entry is ignored.
 */
fun changeConstraintSize( dimensions: Array<Int>, viewHolder: ViewHolder){
    viewHolder.constraintView.layoutParams.width = dimensions[0]
    viewHolder.constraintView.layoutParams.height = dimensions[1]

    viewHolder.cellBackground.layoutParams.width = dimensions[0]
    viewHolder.cellBackground.layoutParams.height = dimensions[1]

    viewHolder.item.layoutParams.width = dimensions[0]
    viewHolder.item.layoutParams.height = dimensions[1]
}

fun findCircleSize(rcvThemes: RecyclerView, constraintView: View, activity: Activity) : Array<Int> {

    val displayMetrics = DisplayMetrics()
    val windowManager = activity.windowManager

    windowManager.defaultDisplay.getMetrics(displayMetrics)
    val heightPixels = displayMetrics.heightPixels
    val widthPixels = displayMetrics.widthPixels

    // 1080 x 1920 px at 440 dpi gives about 2.45 x 4.36 inches and a diagonal near 5.0, so the
    // padding is 5.
    val yInches = (heightPixels / displayMetrics.ydpi)
    val xInches = (widthPixels / displayMetrics.xdpi)
    val diagonalInches: Double = Math.sqrt((xInches * xInches + yInches * yInches).toDouble())

    val mPadding: Double

    if (diagonalInches < 6.5)
        mPadding = 5.0
    else
        mPadding = 15.0

    val textHeight = activity.resources.getDimension(R.dimen.textSize).toInt()

    var lineMargin = 12.0
    // Four circles with three 12 px gaps: a 1000 px wide list starts with circles of (1000 - 36) /
    // 4 = 241.
    val widthForCircles = rcvThemes.measuredWidth - 3 * lineMargin /*this is for the 4, it works for 4*/
    var circleSize = widthForCircles / 4
    var rowHeight = circleSize + textHeight

    val verticalPadding = 2 * mPadding

    // Shrink the circles until three rows fit in the list height
    while (rowHeight * 3 + verticalPadding > rcvThemes.measuredHeight){
        // With text 40 px tall, padding 5 and a list 800 px high, the loop stops near 223.33,
        // since 3 * (223.33 + 40) + 10 ≤ 800; the gap becomes (1000 - 4 * 223.33) / 3 ≈ 35.6. The
        // measured sizes are zero until the list has been laid out.
        circleSize -= 0.01
        rowHeight = circleSize + textHeight
        lineMargin = (rcvThemes.measuredWidth - circleSize * 4) / 3
    }

    // The result is circle size, row height and gap, so the example above gives [223, 263, 36].
    return arrayOf(circleSize.roundToInt(), rowHeight.roundToInt(), lineMargin.roundToInt())

}

fun findCircleSizeNew( rcvThemes: RecyclerView, constraintView: View) : Double {
    var sizeFactor = 1.0
    // The factor drops from 1.0 in 0.01 steps until three scaled rows plus 32 px fit: a width of
    // 100 gives rowWidth 440, and a 1000 px list ends near 0.73.
    var rowWidth = constraintView.measuredWidth * 4 + 5 * 8.0 /*this is for the 4, it works for 4*/
    var verticalMargins = 4 * 8.0

    if (rowWidth * sizeFactor * 3 + verticalMargins> rcvThemes.measuredHeight){
        while ((rowWidth * sizeFactor * 3 + verticalMargins > rcvThemes.measuredHeight)) {
            sizeFactor -= 0.01
        }
    }

    return sizeFactor
}

fun dpToPx(dp: Int): Int {
    // Uses the system density and truncates: 10 dp at density 2.75 gives 27.5, returned as 27.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

fun pxToDp(px: Int): Int {
    // Also truncates: 27 px at density 2.75 gives 9.8, returned as 9, so converting back and forth
    // can lose a unit.
    return (px / Resources.getSystem().displayMetrics.density).toInt()
}
