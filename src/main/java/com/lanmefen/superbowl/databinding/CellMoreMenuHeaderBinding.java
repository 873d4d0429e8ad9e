// The binding class that data binding would generate for layout cell_more_menu_header.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import com.lanmefen.superbowl.R;

public class CellMoreMenuHeaderBinding extends ViewDataBinding {

    private CellMoreMenuHeaderBinding(View root) {
        super(root);
    }

    public static CellMoreMenuHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CellMoreMenuHeaderBinding(inflater.inflate(R.layout.cell_more_menu_header, parent, attachToParent));
    }

    @Override
    public void executePendingBindings() {
    }
}
