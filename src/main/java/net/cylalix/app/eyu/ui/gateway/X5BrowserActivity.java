/*
 * launchSelf passes the address as the url extra. onCreate builds a WebView in code, makes it the
 * whole screen and loads that address.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Shows a web address in a WebView.
 */
public class X5BrowserActivity extends BaseActivity {

    public static void launchSelf(Context context, String url) {
        context.startActivity(new Intent(context, X5BrowserActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Loads with the WebView's default settings and no client set.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
