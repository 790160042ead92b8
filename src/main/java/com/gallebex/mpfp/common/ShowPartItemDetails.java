package com.gallebex.mpfp.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenix.mpfp.R;

/**
 * Shows the details page of a part, whose address comes in the "URL" extra, in a web view.
 * A progress bar shows while a page loads.
 */
public class ShowPartItemDetails extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2curl);
		setTitle(R.string.parts_details_title);

		final View loading = findViewById(R.id.pb_loading);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

}
