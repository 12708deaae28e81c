// Stand-in for the device's browser engine, which Robolectric's WebView lacks (it loads nothing);
// registered for every Robolectric run of the project (shadows= in robolectric.properties), so the
// start command and every test get it. A WebView's http(s) address loads from the web of StubServer,
// asked as the HTTP proxy at the address the app reads too (the system property vgct.google.url,
// which StubServer.start() sets), and the WebView's clients are called as a browser does. Other
// loads (javascript: calls, loadDataWithBaseURL) and runs without the server load nothing, as before.
package com.elrilin.vgcollectiontracker.library;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Map;

/**
 * Runs in place of the WebView shadow. Only http(s) loads made while StubServer is running fetch a
 * page; every other load stays a no-op.
 */
@Implements(WebView.class)
public class ShadowBrowser extends ShadowWebView {
	@RealObject
	private WebView view;
	private int progress;
	Document page;

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		// The parent call still records the URL as the last one loaded, so getLastLoadedUrl keeps
		// working for every kind of load.
		super.loadUrl(url, headers);
		if (url.matches("https?://.*") && System.getProperty("vgct.google.url") != null) {
			// Posted rather than run here, so loadUrl returns before any client callback, much as
			// a real asynchronous load does. The page opens on the next main-looper idle.
			new Handler(Looper.getMainLooper()).post(() -> open(url));
		}
	}

	@Implementation
	protected int getProgress() {
		return progress;
	}

	/** A tap on a link of the page. */
	public void click(String url) {
		// As in a browser, the page only changes when the client declines the link.
		if (!getWebViewClient().shouldOverrideUrlLoading(view, url)) {
			view.loadUrl(url);
		}
		// Runs the posted open, so the new page has loaded before click returns.
		ShadowLooper.idleMainLooper();
	}

	private void open(String url) {
		// getProgress reads 0 while onPageStarted runs.
		progress = 0;
		getWebViewClient().onPageStarted(view, url, null);
		URI server = URI.create(System.getProperty("vgct.google.url"));
		try {
			// The server is used as the HTTP proxy, so the request never leaves for the URL's own
			// host.
			page = Jsoup.connect(url).proxy(server.getHost(), server.getPort()).get();
		} catch (IOException e) {
			// The failure is thrown on the main looper and fails the test that idled it.
			throw new UncheckedIOException(e);
		}
		// Set before the callbacks, so a client that reads getProgress from them sees 100.
		progress = 100;
		getWebChromeClient().onReceivedTitle(view, page.title());
		getWebChromeClient().onProgressChanged(view, 100);
		getWebViewClient().onPageFinished(view, url);
	}
}
