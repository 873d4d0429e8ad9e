/*
 * Applies a given Typeface object to spanned text in both the draw and the measure pass, so widths
 * match what is rendered. Any bold or italic on the paint's current typeface that the new one
 * lacks is simulated.
 */
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class VzTypefaceSpan : TypefaceSpan {

    private var customTypeface: Typeface

    constructor(typeface: Typeface, family: String = "") : super(family) {
        customTypeface = typeface
    }

    constructor(typeface: Typeface) : super(typeface) {
        customTypeface = typeface
    }

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, customTypeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, customTypeface)
    }

    companion object {
        // Fakes the bold/italic styles of the current typeface that the new one lacks
        private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
            val oldStyle: Int
            val old = paint.typeface
            oldStyle = old?.style ?: 0
            // This keeps the style bits that are set on the old typeface but clear on the new one.
            // For example, old BOLD_ITALIC (3) with new ITALIC (2) gives 3 and not 2, which is 1,
            // so only bold is faked.
            val fake = oldStyle and tf.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fake and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = tf
        }
    }
}
