/*
 * A slide-in panel lists the map categories from MapsCoordinator, lets the user check them, and
 * hands the applied selection to MapsCoordinator and an optional OnStateChanged listener. The
 * applied selection starts from the saved filters and lives in selectedFilters. Each
 * updateFiltersData call replaces it, logs it when non-empty and builds a fresh MapFiltersAdapter
 * over it. Checks stay pending in the adapter until Apply reads them through applyChanges, hides
 * the panel and notifies, while back only hides. A flag drops show or hide requests made during a
 * running animation.
 */
package com.alnovex.mapsmanager.widgets.maps

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.adapter.MapFiltersAdapter
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.alnovex.mapsmanager.utils.VzMapsConfig
import com.lanmefen.utils.views.BackPressable
import kotlin.TypeCastException

class VzMapFilters : FrameLayout, BackPressable {
  private var filtersAdapter: MapFiltersAdapter? = null
  private var selectedFilters: List<String> = ArrayList()
  private var recyclerView: RecyclerView? = null
  private var stateChangedListener: OnStateChanged? = null
  private var applyLayout: View? = null
  private var resetBtn: View? = null
  /**
   * True while a show or hide animation runs; show and hide return early while it is set.
   */
  private var mAnimated = false
  private val showHideAnimationListener = object : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
      mAnimated = false
    }

    override fun onAnimationStart(animation: Animation) {
      mAnimated = true
    }
  }

  // Reveals the apply and reset controls once the selection changes
  private val filtersSelectedListener = object : MapFiltersAdapter.OnItemSelectedListener {
    // The controls are revealed whatever hasFilters says, even when the change leaves nothing
    // checked.
    override fun onFiltersChange(hasFilters: Boolean) {
      applyLayout?.visibility = View.VISIBLE
      resetBtn?.visibility = View.VISIBLE
    }
  }

  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context,
          attrs,
          defStyleAttr) {
    init(context)
  }

  private fun init(context: Context) {
    View.inflate(context, R.layout.map_filters_layout, this)
    applyLayout = findViewById(R.id.map_apply_filters_layout)
    resetBtn = findViewById(R.id.map_reset_filters)
    findViewById<View>(R.id.map_filters_back).setOnClickListener { hide() }
    recyclerView = findViewById(R.id.map_filters_recycler_view)
    recyclerView?.setHasFixedSize(true)
    recyclerView?.layoutManager = LinearLayoutManager(context)

    // Seeds the applied selection from storage; no adapter exists until showFilters or another
    // update runs.
    selectedFilters = MapsCoordinator.getSavedFilters(context)

    // Reset clears the panel's checks and rebuilds the adapter; the applied selection is kept, and
    // nothing reaches the map or the listener until Apply is pressed.
    resetBtn?.setOnClickListener {
      // updateFiltersData overwrites selectedFilters, so the applied list is held here and put
      // back afterwards.
      val appliedFilters = selectedFilters
      updateFiltersData(ArrayList())
      selectedFilters = appliedFilters
      resetBtn?.visibility = View.GONE
    }

    val mapFiltersButton: Button? = findViewById(R.id.map_apply_filters)
    val background: Drawable? = mapFiltersButton?.background

    // The Apply button's background has to be a GradientDrawable so it can be tinted; a missing
    // one throws during construction.
    if (background == null) {
      throw TypeCastException("null cannot be cast to non-null type android.graphics.drawable.GradientDrawable")
    }
    val backgroundDrawable = background as GradientDrawable
    // mutate gives this button its own drawable state, so the recolouring does not reach other
    // views sharing the same drawable resource.
    backgroundDrawable.mutate()
    // The config hands back colour resource ids, not colour values, so they are resolved through
    // ContextCompat.
    backgroundDrawable.setColor(ContextCompat.getColor(context,
            VzMapsConfig.getApplyBackgroundColor(context)))
    mapFiltersButton!!.setTextColor(ContextCompat.getColor(context,
            VzMapsConfig.getApplyTextColor(context)))
    mapFiltersButton.setOnClickListener {
      // If no adapter has been built yet, Apply falls back to an empty selection, which clears all
      // filters.
      val newFilters: List<String> = filtersAdapter?.applyChanges() ?: ArrayList()
      updateFiltersData(newFilters)
      hide()
      // Notification comes after updateFiltersData so the listener and MapsCoordinator see the
      // newly applied list.
      notifyStateChange()
    }
  }

  fun setOnStateChangedListener(listener: OnStateChanged) {
    this.stateChangedListener = listener
  }

  /**
   * Method used to show the map filters layout. This will also automatically update
   * the categories data to represent the previous filters selected.  Also display
   * the filter view.
   */
  fun showFilters() {
    // Apply stays hidden until the user changes a check, which filtersSelectedListener reports.
    applyLayout?.visibility = View.GONE
    // Rebuilds the adapter from the applied selection, dropping any unapplied checks left from an
    // earlier opening; a non-empty selection is logged again.
    updateFiltersData(selectedFilters)
    recyclerView?.adapter = filtersAdapter
    show()
  }

  /**
   * Returns true only when the panel was visible, telling the caller the back press was consumed.
   */
  override fun onBackPress(): Boolean {
    if (visibility == View.VISIBLE) {
      hide()
      return true
    }
    return false
  }

  /**
   * Method used to update the filter view. This is generally called it refresh the existing filters
   * or on init.
   *
   * @param filters - All the filters to show
   */
  private fun updateFiltersData(filters: List<String>) {
    selectedFilters = filters
    if (selectedFilters.isNotEmpty()) {
      // Builds a comma-joined string: the first item is taken as is and each later one follows a
      // comma, so [a, b, c] gives "a,b,c".
      var appendedFilters: String? = ""
      for (i in selectedFilters.indices) {
        appendedFilters?.let { filter ->
          appendedFilters = if (filter.isNotEmpty()) {
            "$filter,${selectedFilters.get(i)}"
          } else {
            selectedFilters.get(i)
          }
        }
      }
      MapsCoordinator.logEvent(context, "Filter", "Map", appendedFilters)
    }

    // A new adapter is made every time, so its checked state always starts from selectedFilters.
    filtersAdapter = MapFiltersAdapter(MapsCoordinator.getCategories(), selectedFilters, filtersSelectedListener)
    recyclerView?.adapter = filtersAdapter
  }

  private fun show() {
    // A request made during a running animation is dropped, not queued.
    if (mAnimated) {
      return
    }
    visibility = View.VISIBLE
    val invT = AnimationUtils.loadAnimation(context, R.anim.vz_maps_slide_right_out)
    invT.setAnimationListener(showHideAnimationListener)
    this.startAnimation(invT)
  }

  private fun hide() {
    // Does nothing while animating or when the panel is already not visible; visibility becomes
    // GONE as soon as the slide starts.
    if (mAnimated || visibility != View.VISIBLE) {
      return
    }
    val invT = AnimationUtils.loadAnimation(context, R.anim.vz_maps_slide_right_in)
    invT.setAnimationListener(showHideAnimationListener)
    this.startAnimation(invT)
    visibility = View.GONE
  }

  private fun notifyStateChange() {
    // The listener gets true when at least one filter is applied; MapsCoordinator receives the
    // list whether or not a listener is set.
    if (stateChangedListener != null) {
      stateChangedListener?.stateChange(selectedFilters.size > 0)
    }

    MapsCoordinator.applyCategoryFilters(selectedFilters)
  }

  interface OnStateChanged {
    fun stateChange(selected: Boolean)
  }
}
