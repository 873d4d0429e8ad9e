// The binding class that data binding would generate for layout fragment_inbox.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.lanmefen.superbowl.R;
import com.lanmefen.superbowl.widgets.CustomCheckBox;

/**
 * Holds the inbox screen's views: the back button, the edit bar with select-all, edit and cancel,
 * the list, and the bottom bar with delete.
 */
public class FragmentInboxBinding extends ViewDataBinding {
    public final AppCompatImageView backBtn;
    public final LinearLayout topEditBar;
    public final CustomCheckBox selectAllBtn;
    public final Button editBtn;
    public final Button cancelBtn;
    public final RecyclerView list;
    public final LinearLayout bottomDeleteBar;
    public final Button deleteBtn;

    /**
     * Each field is what findViewById returns for its id in the inflated tree, so an id missing
     * from the layout leaves that field null; the fields are final, so they never follow later
     * changes to the tree.
     */
    private FragmentInboxBinding(View root) {
        super(root);
        backBtn = root.findViewById(R.id.back_btn);
        topEditBar = root.findViewById(R.id.top_edit_bar);
        selectAllBtn = root.findViewById(R.id.select_all_btn);
        editBtn = root.findViewById(R.id.edit_btn);
        cancelBtn = root.findViewById(R.id.cancel_btn);
        list = root.findViewById(R.id.list);
        bottomDeleteBar = root.findViewById(R.id.bottom_delete_bar);
        deleteBtn = root.findViewById(R.id.delete_btn);
    }

    public static FragmentInboxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater returns the parent rather than the layout's
        // root, so the lookups then search the whole parent.
        return new FragmentInboxBinding(inflater.inflate(R.layout.fragment_inbox, parent, attachToParent));
    }

    /**
     * Empty, as nothing here is bound from variables; callers set the views through the fields.
     */
    @Override
    public void executePendingBindings() {
    }
}
