// The binding class that data binding would generate for layout cell_inbox.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.alnovex.initv2.model.EmkitMessageObject;
import com.lanmefen.superbowl.R;
import com.lanmefen.superbowl.models.MessageModel;
import com.lanmefen.superbowl.utils.binding_adapters.TextViewBindingAdapters;
import com.lanmefen.superbowl.widgets.CustomCheckBox;

public class CellInboxBinding extends ViewDataBinding {
    /**
     * selectedCheckbox and unreadDot are found by id but executePendingBindings does not set them,
     * so they keep whatever state was last given to them.
     */
    public final CustomCheckBox selectedCheckbox;
    public final View unreadDot;
    public final TextView title;
    public final TextView message;
    public final TextView date;
    /**
     * The message row shown by this cell; null until setItem is called.
     */
    private MessageModel item;

    private CellInboxBinding(View root) {
        super(root);
        selectedCheckbox = root.findViewById(R.id.selected_checkbox);
        unreadDot = root.findViewById(R.id.unread_dot);
        title = root.findViewById(R.id.title);
        message = root.findViewById(R.id.message);
        date = root.findViewById(R.id.date);
    }

    public static CellInboxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CellInboxBinding(inflater.inflate(R.layout.cell_inbox, parent, attachToParent));
    }

    public MessageModel getItem() {
        return item;
    }

    /**
     * Stores the row and asks for a rebind; the texts change only in executePendingBindings.
     */
    public void setItem(MessageModel item) {
        this.item = item;
        requestRebind();
    }

    @Override
    public void executePendingBindings() {
        // Title and message come from the wrapped EmkitMessageObject; a null item or a null
        // wrapped object clears both texts.
        EmkitMessageObject message = item == null ? null : item.getEmkitMessageObject();
        title.setText(message == null ? null : message.getTitle());
        // this.message is the TextView field, hidden by the local message object declared above.
        this.message.setText(message == null ? null : message.getMessage());
        // The date view is filled through TextViewBindingAdapters.loadMenuImage with the whole
        // MessageModel; with a null item it keeps its previous text.
        if (item != null) TextViewBindingAdapters.loadMenuImage(date, item);
    }
}
