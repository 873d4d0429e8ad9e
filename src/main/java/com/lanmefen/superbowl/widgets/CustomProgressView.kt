/*
 * A square spinner: a background drawable rotates around the view's centre while a fixed
 * foreground drawable sits on top, inset by a margin. Drawables and timing are read from styled
 * attributes in init. The animator exists only while attached, and each frame stores the angle and
 * requests the redraw that onDraw uses.
 */
package com.lanmefen.superbowl.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.lanmefen.superbowl.R

class CustomProgressView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var _background: Int = 0
    private var _foreground: Int = 0
    private var _animationAngle = 0f
    private var _valueAnimator: ValueAnimator? = null
    private var _animDuration: Long = 0
    private var _foregroundMargin: Float = 0f
    private var _backgroundDrawable: Drawable? = null
    private var _foregroundDrawable: Drawable? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressView)
        // A missing drawable attribute reads as 0, so that drawable stays null and onDraw skips
        // it.
        _background = typedArray.getResourceId(0, 0)
        _foreground = typedArray.getResourceId(2, 0)
        // One full turn defaults to 1000 ms.
        _animDuration = typedArray.getInt(1, 1000).toLong()
        _foregroundMargin =
            typedArray.getDimension(3, 0f)
        typedArray.recycle()

        if (_background != 0) {
            _backgroundDrawable = ContextCompat.getDrawable(context, _background)
        }

        if (_foreground != 0) {
            _foregroundDrawable = ContextCompat.getDrawable(context, _foreground)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Each cycle sweeps 0 to 360 degrees at constant speed and repeats until cancelled. A new
        // animator is built on every attach.
        _valueAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            duration = _animDuration
            addUpdateListener { animation ->
                _animationAngle = animation.animatedValue as Float
                postInvalidateOnAnimation()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops the frame updates once the view leaves the window.
        _valueAnimator?.cancel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec of the smaller side measures both, so the view is square.
        val spec = if (MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)) widthMeasureSpec else heightMeasureSpec
        super.onMeasure(spec, spec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()

        _backgroundDrawable?.let {
            canvas.save()
            // save/restore limits the rotation to the background, so the foreground is drawn
            // unrotated.
            canvas.rotate(_animationAngle, (width / 2), (height / 2))
            it.setBounds(0, 0, width.toInt(), height.toInt())
            it.draw(canvas)
            canvas.restore()
        }

        _foregroundDrawable?.let {
            // The horizontal inset is 1.13 times the vertical one. For example, a 20px margin on a
            // 100x100 view gives bounds (22, 20, 77, 80).
            it.setBounds(
                ((_foregroundMargin * 1.13).toInt()),
                _foregroundMargin.toInt(),
                (width - _foregroundMargin * 1.13).toInt(),
                (height - _foregroundMargin).toInt()
            )
            it.draw(canvas)
        }
    }
}
