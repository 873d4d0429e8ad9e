// The binding class that data binding would generate for layout progress_layout.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import com.lanmefen.superbowl.R;

public class ProgressLayoutBinding extends ViewDataBinding {

    private ProgressLayoutBinding(View root) {
        super(root);
    }

    public static ProgressLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ProgressLayoutBinding(inflater.inflate(R.layout.progress_layout, parent, attachToParent));
    }

    @Override
    public void executePendingBindings() {
    }
}
