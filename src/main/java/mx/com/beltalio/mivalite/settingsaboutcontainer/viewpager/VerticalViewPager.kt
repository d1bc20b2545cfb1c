package mx.com.beltalio.mivalite.settingsaboutcontainer.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose pages move up and down: a vertical swipe is handed to ViewPager as a
 * horizontal one, and each page is drawn shifted vertically instead of horizontally.
 * Swiping can be turned off, for example while a field of a page is being edited.
 */
class VerticalViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var pagingEnabled = true

    init {
        setPageTransformer(true) { page, position ->
            page.translationX = page.width * -position
            page.translationY = page.height * position
        }
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    // Swaps the event's axes, scaled to the pager's size
    private fun swapXY(event: MotionEvent): MotionEvent {
        val newX = event.y / height * width
        val newY = event.x / width * height
        event.setLocation(newX, newY)
        return event
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!pagingEnabled) return false
        val intercepted = super.onInterceptTouchEvent(swapXY(event))
        // The children get the event with its own axes back
        swapXY(event)
        return intercepted
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return pagingEnabled && super.onTouchEvent(swapXY(event))
    }
}
