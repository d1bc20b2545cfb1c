/*
 * Combines several metric-affecting spans into one. Each draw and measure update is passed to
 * every span in array order, so a later span overrides paint settings made by an earlier one.
 */
package mx.com.beltalio.mivalite.utils

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class MultipleSpan(var spans: Array<MetricAffectingSpan>) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint?) {
        spans.forEach { span ->
            span.updateDrawState(tp)
        }
    }

    override fun updateMeasureState(tp: TextPaint) {
        spans.forEach { span ->
            span.updateMeasureState(tp)
        }
    }
}
