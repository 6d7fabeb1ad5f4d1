/*
 * Shows one web page in an embedded WebView, taking the heading text and the address from the
 * "titulo" and "url" extras that MainListView puts on the launching intent. A loading indicator is
 * switched by two helpers: loadingOn shows the progress bar and hides the refresh image whenever
 * navigation starts (first load, reload, back, forward, followed link), and the chrome client
 * calls loadingOff once progress reaches 100. Back, forward, open-in-browser and share are
 * reachable from layout click handlers and, in landscape only, from an options menu. The WebView
 * field is assigned only in onCreate when a url extra exists, and the other handlers rely on it.
 */
package com.talvario.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvario.prensaperiorevis.R;

import java.util.List;

public class BrowserActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Requesting a window feature has to happen before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		// With no extras, nothing is loaded and the WebView field stays unassigned.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Titulo
			TextView titulo = (TextView) findViewById(R.id.browser_title);
			titulo.setText(extras.getString("titulo"));

			// Url
			String url = extras.getString("url");
			if (url != null) {
				mWebView = (WebView) findViewById(R.id.webView);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setBuiltInZoomControls(true); // Activa boton ampliar, reducir zoom
				mWebView.setWebViewClient(new MyWebViewClient());
				mWebView.setWebChromeClient(new MyWebChromeClient());
				// On re-creation, for example after rotation, the page and its history come back
				// from the bundle written by onSaveInstanceState instead of fetching the url
				// again.
				if (savedInstanceState != null)
					mWebView.restoreState(savedInstanceState);
				else
					mWebView.loadUrl(url);

				// Runs on restore too; the spinner is hidden when the chrome client next reports
				// 100.
				loadingOn();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the WebView back/forward list so onCreate can hand it to restoreState.
		mWebView.saveState(outState);
	}

	private void loadingOn() {

		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		findViewById(R.id.imageViewRefresh).setVisibility(View.INVISIBLE);
	}

	private void loadingOff() {

		findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageViewRefresh).setVisibility(View.VISIBLE);
		// Passing true also deletes the on-disk cache after each finished load.
		mWebView.clearCache(true);

	}

	/** Called when the user clicks the Refresh button */
	public void onClickRefresh(View view) {
		this.loadingOn();
		mWebView.reload();
	}

	public void onClickHome(View view) {
		finish();
	}

	// ----------------------------------
	// Definición del menu (solo en horizontal)
	// ----------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result;
		// The menu exists only in landscape; returning false keeps Android from showing any menu
		// in portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.browser_menu, menu);
			result = true;

		} else {
			result = false;
		}
		return result;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.ic_menu_left_arrow:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			result = true;
			break;
		case R.id.ic_menu_rigth_arrow:
			mWebView.goForward();
			result = true;
			break;
		case R.id.ic_menu_browser:
			// Hands the current address to whichever installed app handles ACTION_VIEW for it.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(mWebView.getUrl()));
			startActivity(browserIntent);
			result = true;
			break;
		case R.id.ic_menu_share:

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, mWebView.getTitle());
			shareIntent.putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());
			shareIntent.setType("text/plain");

			// MATCH_DEFAULT_ONLY lists only apps able to take this text/plain send as a default
			// action; an empty list means there is nowhere to share to.
			List<ResolveInfo> resInfo = this.getPackageManager()
					.queryIntentActivities(shareIntent,
							PackageManager.MATCH_DEFAULT_ONLY);
			if (resInfo.size() > 0) {
				startActivity(Intent.createChooser(shareIntent,
						getString(R.string.comparte)));
			} else {
				// No share target: a store page is opened instead of the chooser.
				Uri uri = Uri
						.parse("market://details?id=com.google.android.gm");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			}

			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	// ----------------------------------
	// Acciones para los botones
	// ----------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			this.loadingOn();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Layout click handler; does nothing when there is no earlier page, so the spinner is never
	 * left on without a navigation.
	 */
	public void goBack(View view) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			this.loadingOn();
		}
	}

	public void goForward(View view) {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
			this.loadingOn();
		}
	}

	public void goBrowser(View view) {
		// getUrl is null until a page has started loading, so these handlers do nothing before
		// that.
		if (mWebView.getUrl() != null) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(mWebView.getUrl()));
			startActivity(browserIntent);
		}
	}

	public void goShare(View view) {
		if (mWebView.getUrl() != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, mWebView.getTitle());
			shareIntent.putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());

			shareIntent.setType("text/plain");

			List<ResolveInfo> resInfo = this.getPackageManager()
					.queryIntentActivities(shareIntent,
							PackageManager.MATCH_DEFAULT_ONLY);
			if (resInfo.size() > 0) {
				startActivity(Intent.createChooser(shareIntent,
						getString(R.string.comparte)));
			} else {
				Uri uri = Uri
						.parse("market://details?id=com.google.android.gm");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			}
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			loadingOn();
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
			pb.setProgress(newProgress);
			// 100 means the page finished, so the spinner gives way to the refresh image.
			if (newProgress == 100)
				loadingOff();
		}
	}

	private WebView mWebView;
}
