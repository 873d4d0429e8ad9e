/*
 * Shows a web page inside a fragment, under a header whose back image closes the activity.
 * onCreate inflates the layout and wires the header. Then, if the extras hold a "webURL" string,
 * it places an EmWebViewFragment built for that URL into the container. Without that string, the
 * container stays empty.
 */
package com.alnovex.initv2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity

class WebViewActivity: FragmentActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.emkit_webview_activity_layout)
        val bundle  = intent.extras
        handleHeader()
        bundle!!.getString("webURL")?.let {
            val webViewFragment= EmWebViewFragment.getInstance(this,it)
            // replace swaps out any fragment already in the container, and the fragment is tagged
            // with its simple class name.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container,webViewFragment,webViewFragment.javaClass.simpleName).commit()

        }

    }

    private fun handleHeader(){
        val headerLayout = findViewById<View>(R.id.webview_header_layout) as RelativeLayout
        if (headerLayout != null) {
            val backImage = findViewById<View>(R.id.back_image) as ImageView
            backImage.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // Closing the activity also removes the hosted fragment.
                    finish()
                }
            })
        }
    }

}
