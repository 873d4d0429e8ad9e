package com.lanmefen.superbowl.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.lanmefen.superbowl.R

/**
 * The switch view with custom style.
 *
 */
class CustomSwitch : SwitchCompat {

    /**
     * The Ignore checked change.
     */
    private var mIgnoreCheckedChange: Boolean = false

    /**
     * Instantiates a new Custom switch.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // The initial checked state comes from the XML attribute at index 0 and is applied
        // silently. Without attrs the state is left as SwitchCompat sets it.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitch)
            setChecked(ta.getBoolean(0, false), false)
            ta.recycle()
        }
    }

    /**
     * Instantiates a new Custom switch.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        androidx.appcompat.R.attr.switchStyle
    )

    /**
     * Instantiates a new Custom switch.
     *
     * @param context the context
     */
    constructor(context: Context) : this(context, null, 0)

    /**
     * Set the listener
     */
    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // The real listener is skipped while mIgnoreCheckedChange is set. A null listener still
        // installs a wrapper that forwards nothing.
        super.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!mIgnoreCheckedChange) {
                    listener?.onCheckedChanged(buttonView, isChecked)
                }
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
        // The flag is set only for this call and cleared after it, so only this one change is
        // hidden from the listener.
        mIgnoreCheckedChange = !notify
        setChecked(checked)
        mIgnoreCheckedChange = false
    }
}
