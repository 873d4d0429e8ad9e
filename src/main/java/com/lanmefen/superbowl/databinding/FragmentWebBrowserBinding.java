// The binding class that data binding would generate for layout fragment_web_browser.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import com.lanmefen.superbowl.R;

/**
 * Fields for the browser screen's views: back button, title, web view and a bar of four buttons.
 */
public class FragmentWebBrowserBinding extends ViewDataBinding {
    public final AppCompatImageView backBtn;
    public final AppCompatTextView navbarTitle;
    public final WebView webview;
    /**
     * The bar's back, forward, refresh and share buttons; what they do is set by whoever holds the
     * binding.
     */
    public final Button navBack;
    public final Button navForward;
    public final Button navRefresh;
    public final Button navShare;

    /**
     * Every id is looked up from the inflated root, once; a missing id leaves its field null.
     */
    private FragmentWebBrowserBinding(View root) {
        super(root);
        backBtn = root.findViewById(R.id.back_btn);
        navbarTitle = root.findViewById(R.id.navbar_title);
        webview = root.findViewById(R.id.webview);
        navBack = root.findViewById(R.id.nav_back);
        navForward = root.findViewById(R.id.nav_forward);
        navRefresh = root.findViewById(R.id.nav_refresh);
        navShare = root.findViewById(R.id.nav_share);
    }

    public static FragmentWebBrowserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // LayoutInflater returns the parent when attachToParent is true, so the lookups then run
        // over the whole parent.
        return new FragmentWebBrowserBinding(inflater.inflate(R.layout.fragment_web_browser, parent, attachToParent));
    }

    /**
     * Empty, since nothing here is bound from variables.
     */
    @Override
    public void executePendingBindings() {
    }
}
