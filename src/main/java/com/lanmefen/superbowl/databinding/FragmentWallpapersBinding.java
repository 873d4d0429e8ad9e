// The binding class that data binding would generate for layout fragment_wallpapers.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.lanmefen.superbowl.R;

/**
 * The wallpapers screen's back button and list, found by id once in the constructor; later changes
 * to the view tree do not reach these final fields.
 */
public class FragmentWallpapersBinding extends ViewDataBinding {
    public final AppCompatImageView backBtn;
    public final RecyclerView list;

    private FragmentWallpapersBinding(View root) {
        super(root);
        backBtn = root.findViewById(R.id.back_btn);
        list = root.findViewById(R.id.list);
    }

    /**
     * The private constructor leaves this factory as the one way to get the binding; inflation and
     * lookup happen in one step.
     */
    public static FragmentWallpapersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentWallpapersBinding(inflater.inflate(R.layout.fragment_wallpapers, parent, attachToParent));
    }

    /**
     * Has no variables to apply.
     */
    @Override
    public void executePendingBindings() {
    }
}
