/*
 * Shows the password recovery web page inside a WebView. onCreate inflates the layout, reads the
 * page address from a string resource into web_url, and wires the back button to close the screen.
 * It then calls setWebViewProperties, which configures the view and loads that address. The nested
 * MainWebViewClient keeps every link inside this view and hides the progress bar when a page
 * finishes.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.alnovex.emvenue.R;

public class EmvenueTpForgotPasswordActivity extends AppCompatActivity {
    
    WebView forgotPasswordWebview;
    public String web_url = "";
    ImageView back_button;
    ProgressBar progressBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emvenue_tp_forgot_password);
        forgotPasswordWebview = (WebView) findViewById(R.id.forgot_password_webview);
        web_url =getApplicationContext().getResources().getString(R.string.emvenue_tp_forgotpassword_url);
        back_button = (ImageView) findViewById(R.id.back_button);
        progressBar = (ProgressBar) findViewById(R.id.progress_forgotpass);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
      
        // Must run after web_url is read at the start of onCreate, since this method loads it.
        setWebViewProperties();

    }

    private void setWebViewProperties() {

        WebSettings webSettings = forgotPasswordWebview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess( true );
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The database path is built from this app's package name, so the WebView's storage sits
        // inside the app's own data folder.
        webSettings.setDatabasePath( "/data/data/" + getPackageName() + "/databases/" );
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode( WebSettings.LOAD_DEFAULT ); // load online by default

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        forgotPasswordWebview.getSettings().setUseWideViewPort(true);
        forgotPasswordWebview.setVerticalScrollBarEnabled(true);
        forgotPasswordWebview.setHorizontalScrollBarEnabled(true);
        forgotPasswordWebview.setWillNotCacheDrawing(true);
        forgotPasswordWebview.setBackgroundColor(Color.WHITE);

        
        // The client is attached before the first loadUrl, so onPageFinished for the very first
        // page is what hides the progress bar.
        forgotPasswordWebview.setWebViewClient(new MainWebViewClient());
        
        // Any address that contains ".pdf" anywhere matches, not only at the end; "a.pdf?x=1" is
        // one example. Such an address is passed as the url parameter of an embedded online
        // viewer, because a WebView does not render PDF files itself.
        if(web_url.indexOf(".pdf") != -1) {
            forgotPasswordWebview.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + web_url);
        }
        else {
            forgotPasswordWebview.loadUrl(web_url);
        }
        
    }

    private class MainWebViewClient extends WebViewClient{
        
        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {
        
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing in this class sets the bar visible again, so later page loads show no
            // spinner.
            progressBar.setVisibility(View.GONE);
        }

       
       @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) {

           // The link is loaded here and true is returned, so every navigation stays in this
           // WebView instead of being handed to another app.
           view.loadUrl(url);

           return true;
       }
    }
    
}
