// The binding class that data binding would generate for layout fragment_more_menu.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.lanmefen.superbowl.R;

/**
 * Holds the more menu's close button and list, each looked up by id once at construction and null
 * when the layout lacks that id.
 */
public class FragmentMoreMenuBinding extends ViewDataBinding {
    public final AppCompatImageView closeBtn;
    public final RecyclerView list;

    private FragmentMoreMenuBinding(View root) {
        super(root);
        closeBtn = root.findViewById(R.id.close_btn);
        list = root.findViewById(R.id.list);
    }

    public static FragmentMoreMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view handed to the constructor is the parent itself when attachToParent is true, as
        // LayoutInflater returns it then.
        return new FragmentMoreMenuBinding(inflater.inflate(R.layout.fragment_more_menu, parent, attachToParent));
    }

    /**
     * Nothing is bound from variables here.
     */
    @Override
    public void executePendingBindings() {
    }
}
