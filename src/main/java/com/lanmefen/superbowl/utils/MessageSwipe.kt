/*
 * Gives each message row one red underlay button with the delete icon. Tapping it passes that
 * row's MessageModel to the onDelete callback.
 */
package com.lanmefen.superbowl.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.models.MessageModel

class MessageSwipe : SwipeHelper {

    private var image: Drawable? = null
    var onDelete: (MessageModel) -> Unit

    constructor(
        context: Context,
        recyclerView: RecyclerView,
        onDelete: (MessageModel) -> Unit) : super(context, recyclerView) {
        this.onDelete = onDelete
        image = ContextCompat.getDrawable(context, R.drawable.icon_delete)
    }

    override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder?, underlayButtons: MutableList<UnderlayButton>?) {
        underlayButtons?.add(UnderlayButton(
            image,
            Color.parseColor("#d43744"),
            object: SwipeHelper.UnderlayButtonClickListener {
                // The message is taken from the item view's tag, not from pos, so a tap does
                // nothing on rows whose tag is not a MessageModel.
                override fun onClick(pos: Int) {
                    (viewHolder?.itemView?.getTag() as? MessageModel)?.let { onDelete.invoke(it) }
                }
            }
        ));
    }
}
