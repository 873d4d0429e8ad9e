/*
 * Extends WebView to record whether a touch gesture drifted past a small threshold, keeping a flag
 * that callers read through didMove and clear through resetMove. Every event still goes on to
 * WebView's own handler.
 */
package com.alnovex.mapsmanager.widgets.maps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class SvgMapWebView : WebView {

  private var lastTouchX: Float = 0.toFloat()
  private var lastTouchY: Float = 0.toFloat()

  private var downXValue: Float = 0.toFloat()
  private var downTime: Long = 0
  private var hasMoved = false

  constructor(context: Context?) : super(context) {}

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Tracking runs only while the view is clickable; otherwise the flag keeps whatever value it
    // last had.
    if (isClickable) {
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          lastTouchX = event.x
          lastTouchY = event.y
          downXValue = event.x
          downTime = event.eventTime
          hasMoved = false
        }
        MotionEvent.ACTION_UP -> {
          val currentX = event.x
          val currentTime = event.eventTime
          val swipeLength = Math.abs(downXValue - currentX)
          val timeUsed = currentTime - downTime
          if (downXValue < currentX && timeUsed < 220) {
            // swipe right
          } else if (downXValue > currentX && timeUsed < 220 && swipeLength > 100) {
            // swipe left
          }
        }
        // The flag is recomputed on each move against the down point, so a drag out to 12 px and
        // back to 5 px ends as false.
        MotionEvent.ACTION_MOVE -> hasMoved = moved(event)
      }
    }
    return super.onTouchEvent(event)
  }

  /**
   * Each axis is checked on its own, so a move of 8 px on both axes does not count as moved.
   */
  private fun moved(evt: MotionEvent): Boolean {
    return Math.abs(evt.x - lastTouchX) > 10 || Math.abs(evt.y - lastTouchY) > 10
  }

  fun didMove(): Boolean {
    return hasMoved
  }

  fun resetMove() {
    hasMoved = false
  }
}
