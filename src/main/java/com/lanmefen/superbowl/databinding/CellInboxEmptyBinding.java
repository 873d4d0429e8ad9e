// The binding class that data binding would generate for layout cell_inbox_empty.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import com.lanmefen.superbowl.R;

public class CellInboxEmptyBinding extends ViewDataBinding {

    private CellInboxEmptyBinding(View root) {
        super(root);
    }

    public static CellInboxEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CellInboxEmptyBinding(inflater.inflate(R.layout.cell_inbox_empty, parent, attachToParent));
    }

    @Override
    public void executePendingBindings() {
    }
}
