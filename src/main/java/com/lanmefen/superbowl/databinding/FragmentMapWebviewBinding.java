// The binding class that data binding would generate for layout fragment_map_webview.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import com.lanmefen.superbowl.R;

/**
 * Gives the map web screen's back button, title and web view as fields, found by id once when the
 * binding is built.
 */
public class FragmentMapWebviewBinding extends ViewDataBinding {
    public final AppCompatImageView backBtn;
    public final AppCompatTextView navbarTitle;
    public final WebView webview;

    private FragmentMapWebviewBinding(View root) {
        super(root);
        backBtn = root.findViewById(R.id.back_btn);
        navbarTitle = root.findViewById(R.id.navbar_title);
        webview = root.findViewById(R.id.webview);
    }

    public static FragmentMapWebviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates fragment_map_webview and builds the binding on the returned view; the
        // constructor is private, so this is the only way to get one.
        return new FragmentMapWebviewBinding(inflater.inflate(R.layout.fragment_map_webview, parent, attachToParent));
    }

    /**
     * Nothing is bound from variables, so this does nothing.
     */
    @Override
    public void executePendingBindings() {
    }
}
