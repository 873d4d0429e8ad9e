package com.lanmefen.superbowl.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * The type Check box with custom style.
 */
class CustomCheckBox : AppCompatCheckBox {

    /**
     * Whether checked changes are kept from the listener.
     */
    private var _ignoreCheckedChange: Boolean = false

    /**
     * Instantiates a new Custom check box.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Sets real listener.
     *
     * @param listener the listener
     */
    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // Every listener is wrapped, so changes made through setChecked(checked, false) never
        // reach it. Passing null still installs a wrapper that forwards nothing.
        super.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (_ignoreCheckedChange) {
                    return
                }
                listener?.onCheckedChanged(buttonView, isChecked)
            }

        })
    }

    /**
     * Sets checked.
     *
     * @param checked the checked
     * @param notify  the notify
     */
    fun setChecked(checked: Boolean, notify: Boolean) {
        // The flag is raised only around this one setChecked call and cleared right after, so
        // later taps reach the listener again.
        _ignoreCheckedChange = !notify
        setChecked(checked)
        _ignoreCheckedChange = false
    }
}
