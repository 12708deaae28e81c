/*
 * Runs a web search for a scanned barcode in an embedded WebView, lets the user browse the
 * results, and hands the chosen page back to the barcode scanner screen. onBaseCreate reads the
 * search string from the intent, buildUrl turns it into a Google query, optionally limited to the
 * enabled websites, and the page loads. WebViewContext is the shared state: the web clients update
 * its url and title as pages load, and it survives recreation through the saved instance state.
 * Once a non-Google page reports a usable title and enough progress, a snackbar shows the filtered
 * title with a Save action that starts the scanner activity with the context attached.
 */
package com.elrilin.vgcollectiontracker.library;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrilin.vgcollectiontracker.library.assist.BarcodeFormatter;
import com.elrilin.vgcollectiontracker.library.assist.DoubleClicker;
import com.elrilin.vgcollectiontracker.library.assist.GoogleQueryBuilder;
import com.elrilin.vgcollectiontracker.library.assist.MyMutableBoolean;
import com.elrilin.vgcollectiontracker.library.assist.ShowcaseViewHelper;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants.ShowCaseViewConstants;
import com.elrilin.vgcollectiontracker.library.assist.Website;
import com.elrilin.vgcollectiontracker.library.assist.WebsiteTitle;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BarcodeWebsiteDAO;
import com.elrilin.vgcollectiontracker.library.fragments.BarcodeWebsiteFragment;
import com.elrilin.vgcollectiontracker.library.fragments.DialogContainerFragment;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.utils.Utils.MyLog;
import com.elrilin.vgcollectiontracker.library.views.CustomWebView;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract base activity; it listens for message dialog clicks, which it ignores, and for website
 * dialog dismissal, which may rebuild and reload the search.
 */
public abstract class BarcodeSearchActivity extends BaseActivity implements
        MessageDialogFragment.MessageDialogFragmentListener, DialogContainerFragment.DialogContainerListener {
    private static final String TAG = "BarcodeSearchActivity";
    public static final String KEY_WEBVIEW_CONTEXT = "webviewcontext";
    public static final String KEY_STR_SEARCH = "strSearch";
    private CustomWebView mWebView;
    /**
     * Mutable page state read and written by the WebView callbacks; onBaseCreate replaces this
     * default instance when restoring from a saved state.
     */
    private WebViewContext mWebViewContext = new WebViewContext();
    /**
     * Leaving through the back key needs a second press, checked by doubleClicker.click().
     */
    DoubleClicker doubleClicker = new DoubleClicker("Press again to close web browser");

    @Override
    public void onPreBaseCreate() {
        // The layout must contain R.id.webview as a CustomWebView, because initWebView casts it
        // directly.
        setContentView(R.layout.barcodesearch_list);
    }

    private void handleUserAgentSetting() {
        // WebSettings treats a null user agent as a request for the WebView default.
        mWebView.getSettings().setUserAgentString(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(21)
    protected void initWebView(Bundle savedInstanceState) {
        mWebView = (CustomWebView) findViewById(R.id.webview);

        // WebViewClient must be set BEFORE calling loadUrl!
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        if (APIUtils.isCompatWithHoneycomb()) {
            // Keeps pinch zoom but hides the on-screen zoom buttons.
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Stops scripts in file URLs from reaching other origins or other files.
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        // Only a fresh start wipes cache and history; a recreated activity keeps them.
        if (savedInstanceState == null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            // Set by onReceivedTitle when the title is usable; cleared when the snackbar is
            // posted, so each usable title shows at most one snackbar.
            boolean showContextMenu = false;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showContextMenu();
            }

            // Called from both the title and progress callbacks, so whichever comes last, once the
            // flag is set and progress reaches 50, triggers the snackbar. The old snackbar is
            // dismissed before the new one is posted.
            synchronized void showContextMenu() {
                if (showContextMenu && mWebView.getProgress() >= 50) {
                    showContextMenu = false;
                    dismissSnackbar();
                    getHandler().post(showContextMenuR);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                MyLog.d(TAG, "onReceivedTitle: " + title);
                // The title is stored even when it is not usable, so the scanner screen still gets
                // the latest value.
                mWebViewContext.setTitle(title);

                // isValid rejects Google result pages and titles that are empty or start with
                // "http", so a results page or a bare URL title never offers Save.
                if (mWebViewContext.isValid()
                        && !Utils.isEmpty(mWebViewContext.title)) {
                    MyLog.d(TAG, "onReceivedTitle: showContextMenuR");

                    showContextMenu = true;
                    showContextMenu();
                } else {
                    MyLog.d(TAG, "onReceivedTitle: invalid");
                }

            }
        });

        handleUserAgentSetting();

        mWebView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned on only in developer mode.
            WebView
                    .setWebContentsDebuggingEnabled(VGCTApplication.isDeveloperMode());
        }

        if (APIUtils.isCompatWithApiLevel21()) {
            // Compatibility mode lets some plain http content load inside https pages.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    protected void initViews(Bundle savedInstanceState) {
        initWebView(savedInstanceState);
    }

    /**
     * Posted to the handler so the snackbar is built outside the WebView callback that asked for
     * it.
     */
    Runnable showContextMenuR = new Runnable() {
        public void run() {
            showSnackbarWithAction();
        }
    };

    void showSnackbarWithAction() {
        MyLog.d(TAG, "showSnackbarWithAction:");
        MyLog.d(TAG, "showSnackbarWithAction: -> " + mWebViewContext.title);
        MyLog.d(TAG,
                "showSnackbarWithAction: -> " + mWebViewContext.getFilteredTitle(null));
        // The null argument means the caller does not learn whether a site-specific pattern
        // matched.
        Snackbar snackbar = getSnackbar(mWebViewContext.getFilteredTitle(null),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.save,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleDownloadImage();
                    }
                });
        snackbar.show();
    }

    private void loadCurrentUrl(boolean doNotReturnToEdit) {
        loadSearchEdit();
    }

    private void loadSearchEdit() {
        // Loads whatever URL the context currently holds; onBaseCreate and onDismissed set it
        // before calling this.
        mWebView.loadUrl(mWebViewContext.url);
    }

    private void launchAddEditGame() {
        Intent intent = Utils.newIntent(getActivityClasses()
                .getBarcodeScannerClass());
        // With SINGLE_TOP, an instance already on top receives this intent instead of a new
        // instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The serialized context carries the barcode, current url and title to the scanner screen.
        intent.putExtra(KEY_WEBVIEW_CONTEXT, mWebViewContext);
        startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Long-pressing the WebView now goes through onCreateContextMenu and
        // onContextItemSelected.
        registerForContextMenu(mWebView);
        showTutorialPost(getFirstTutorialId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        doubleClicker.setToast(this);
        initHelpers();

        // The saved context must be restored before any load, since loadSearchEdit reads its url.
        if (savedInstanceState != null) {
            mWebViewContext = (WebViewContext) savedInstanceState
                    .getSerializable(KEY_WEBVIEW_CONTEXT);
        }
        initViews(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        boolean searched = false;
        if (bundle != null) {
            String str = bundle.getString(KEY_STR_SEARCH);
            String url;
            // setUrlManual also records lastSetUrl, which onDismissed compares against to decide
            // whether the website filter changed.
            if (!Utils.isEmpty(str)) {
                url = buildUrl(str, true);
                mWebViewContext.setUrlManual(url);
                mWebViewContext.barcode = str;
                loadCurrentUrl(false);
                searched = true;
            }
            // The extra is removed so a recreated activity, which gets the same intent, does not
            // repeat the search and overwrite the restored page.
            getIntent().removeExtra(KEY_STR_SEARCH);
        }
        if (!searched) {
            if (savedInstanceState == null) {
                loadCurrentUrl(false);
            } else {
                // On restore, posting defers the reload until after onCreate has returned.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadSearchEdit();
                    }
                });
            }
        }
    }

    @Override
    public void setBackground() {
    }

    private void initHelpers() {

    }

    /**
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the url, title and barcode survive recreation, for example on rotation.
        outState.putSerializable(KEY_WEBVIEW_CONTEXT, mWebViewContext);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.ab_barcodescannersearch_menu, menu);
        return true;
    }

    @Override
    public void onDialogButtonClick(MessageDialogFragment dialog, int button,
                                    int requestCode) {
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.context_download_image) {
            // Same path as the snackbar's Save action.
            handleDownloadImage();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void handleDownloadImage() {
        BarcodeSearchActivity.this.launchAddEditGame();
    }



    /**
     * Returns the URL of the history entry just before the current one, for example list [A, B, C]
     * with current index 2 gives B. It needs a current index of at least 1, which onBackPressed
     * ensures by checking canGoBack first.
     */
    String getLastUrl() {
        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
        return webBackForwardList.getItemAtIndex(
                webBackForwardList.getCurrentIndex() - 1).getUrl();
    }

    @Override
    protected void onHomeClicked() {
        // The toolbar's home button closes the screen directly, skipping WebView history and the
        // double-press check.
        super.onBackPressed();
    }

    @Override
    protected void onToolbarSet() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // While a showcase is visible, back moves to the next tutorial step instead of navigating.
        if (isShowcaseShown()) {
            showTutorial(moveToNextTutorialId());
        } else {
            // Goes back in the page history only when the WebView has focus; the context url is
            // set to the previous entry before navigating, and onPageFinished will set it again.
            if (mWebView.isFocused() && mWebView.canGoBack()) {
                mWebViewContext.url = getLastUrl();
                mWebView.goBack();
            } else {
                // With no history to go back through, the activity closes only on a second press.
                if (doubleClicker.click().wasDoubleClick()) {
                    super.onBackPressed();
                }

            }
        }

    }

    @Override
    protected int getShotId() {
        return ShowCaseViewConstants.BARCODESCANNERSEARCH_SHOT_ID;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.manageWebsites) {
            showWebsiteDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void showWebsiteDialog() {
        // The dialog hosts BarcodeWebsiteFragment; closing it calls onDismissed, which may rerun
        // the search with the new website list.
        showDialog(DialogContainerFragment.newInstance(
                getString(R.string.menu_manage_websites),
                BarcodeWebsiteFragment.class));
    }

    public static class WebViewContext implements Serializable,
            ContextMenu.ContextMenuInfo {
        private static final long serialVersionUID = -1469083160683687484L;
        private String barcode;
        /**
         * lastSetUrl is the last URL chosen by the code through setUrlManual; url follows the page
         * the WebView is actually showing.
         */
        String lastSetUrl;
        String url;
        String title;

        String originalQuery;

        boolean isGoogle() {
            return url != null && url.startsWith(System.getProperty("vgct.google.url", "https://www.google"));
        }

        boolean isValid() {
            // A page is usable for saving only if it is not a Google page and its title is
            // non-empty and does not start with "http".
            return url != null && !isGoogle()
                    && !Utils.isEmpty(title)
                    && !title.startsWith("http");
        }

        void setUrlManual(String url) {
            this.url = url;
            this.lastSetUrl = url;
        }

        /**
         * Returns the longest dot-separated part of the host.
         */
        String getWebsiteName(String host) {
            String websiteName = null;

            String[] arr = host.split("\\.");
            for (String str : arr) {
                if (websiteName == null || str.length() >= websiteName.length()) {
                    websiteName = str;
                }
            }
            return websiteName;
        }

        /**
         * A URL that cannot be parsed into a host returns the raw title. Otherwise the first
         * WebsiteTitle with exactly this host is tried, and on a match its group 1 is returned and
         * valid is set. If there is no entry or no match, a generic filter strips barcode text and
         * cuts the title before the site-name segment.
         */
        public String getFilteredTitle(MyMutableBoolean valid) {
            String host = null;

            try {
                host = Utils.getDomainName(url);
            } catch (URISyntaxException e) {
                MyLog.e(getClass(), null, e);
            }

            if (host == null) {
                return title;
            }
            MyLog.d(TAG,
                    "getFilteredTitle trying to find website: " + host);

            String websiteName = getWebsiteName(host);

            for (WebsiteTitle websiteTitle : WebsiteTitle.values()) {
                if (websiteTitle.getHost().equals(host)) {
                    MyLog.d(TAG,
                            "getFilteredTitle checking pattern");
                    Pattern p = Pattern.compile(websiteTitle.getRegex());
                    Matcher m = p.matcher(title);
                    if (m.find()) {
                        if (valid != null) {
                            valid.value = true;
                        }

                        // The site regex must contain a capturing group, since group 1 is the
                        // result.
                        String correctTitle = m.group(1);
                        MyLog.d(getClass(),
                                "Found Correct title: " + correctTitle);
                        return correctTitle;
                    }
                    // Only the first entry with a matching host is tried; if its pattern fails,
                    // the generic filter below runs instead.
                    break;
                }
            }

            String filtered = title;
            String tmp = null;

            MyLog.d(TAG, "getFilteredTitlea: " + filtered);

            if (websiteName != null && filtered != null) {
                // Removes the literal words UPC and EAN, plus the barcode in both its raw and
                // formatted forms. The barcode text is inserted as part of the regex.
                filtered = filtered.replaceAll("UPC|EAN|("
                                + barcode
                                + ")|("
                                + BarcodeFormatter.format(barcode)
                                + ")",
                        "");

                MyLog.d(TAG,
                        "getFilteredTitleaaaaa: " + filtered);

                // Both | and - act as separators, so hyphenated names are split as well.
                String[] tokens = filtered.split("[\\|-]");
                for (int i = 0; i < tokens.length; i++) {
                    String token = tokens[i];
                    if (websiteName.equals(token.toLowerCase(Locale.US).trim()
                            .replaceAll("[-\\s]", ""))) {
                        tmp = token;
                        break;
                    }
                }

                MyLog.d(TAG,
                        "getFilteredTitleb: " + filtered);
                if (tmp != null) {
                    // indexOf finds the first occurrence of the token text, and indexOf - 1 also
                    // drops the separator before it. For example, "Super Game | Example" finds "
                    // Example" at 12 and cuts to "Super Game ". A token at index 0 is left uncut.
                    int indexOf = filtered.indexOf(tmp);
                    if (indexOf > 0) {
                        filtered = filtered.substring(0, indexOf - 1);
                    }
                }

                MyLog.d(TAG,
                        "getFilteredTitlec: " + filtered);
                // Trimming before and after each rtrim lets separators be stripped even when they
                // are followed by spaces; "Super Game " ends up as "Super Game".
                filtered = filtered.trim();
                filtered = StringUtils.rtrim(filtered, "|");
                filtered = StringUtils.rtrim(filtered, "-");
                filtered = filtered.trim();
            }

            MyLog.d(TAG,
                    "getFilteredTitled: " + filtered);
            return filtered;
        }

        public String getUrl() {
            return url;
        }

        void setTitle(String title) {
            this.title = title;

            if (this.title != null) {
                // Only the platform line separator is removed, so the title fits on one snackbar
                // line.
                this.title = this.title.replace(Utils.getLineSeparator(), "");
            }

        }

        public String getTitle() {
            return title;
        }

        public String getOriginalQuery() {
            return originalQuery;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverride: " + url);
            // Records every link navigation inside the WebView; returning false lets the WebView
            // load it itself.
            mWebViewContext.url = url;
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Taken from the finished page, so the url reflects where the page actually ended up.
            mWebViewContext.url = url;

            if (mWebViewContext.isGoogle()) {
                getHandler().post(new Runnable() {
                    public void run() {
                        // Skipped while any snackbar is showing, so a pending Save snackbar is not
                        // replaced.
                        if (!isSnackbarShowing()) {
                            Snackbar snackbar = getSnackbar("Select a result",
                                    Snackbar.LENGTH_INDEFINITE);
                            // For a query limited to the enabled sites, the action reruns the
                            // search with filtered=false, meaning no site restriction, and records
                            // it through setUrlManual.
                            if (isGoogleFiltered()) {
                                snackbar.setText("No results?");
                                snackbar.setAction("Broaden",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String url = buildUrl(
                                                        mWebViewContext
                                                                .getBarcode(),
                                                        false);
                                                mWebViewContext
                                                        .setUrlManual(url);
                                                mWebView.loadUrl(url);
                                            }
                                        });
                            }
                            snackbar.show();
                            // The broaden tutorial step uses its own shot id, separate from the
                            // first tutorial sequence.
                            showTutorial(ShowCaseViewConstants.TUTORIAL_BROADEN, true, ShowCaseViewConstants.BARCODESCANNERSEARCH_SHOT_ID_2);
                        }
                    }
                });
            }

            if (VGCTApplication.isDeveloperMode()) {
                System.out.println("finished" + url);
            }
            super.onPageFinished(view, url);
        }
    }

    boolean isGoogleFiltered() {
        String url = mWebView.getUrl();
        // This is a plain substring test, so any URL containing "site" anywhere counts as
        // filtered.
        return url != null && url.contains("site");
    }

    @Override
    public void onDismissed(DialogContainerFragment dialog) {
        System.out.println("OnDissmied " + dialog);
        // Rebuilds the filtered query from the currently enabled websites; the page reloads only
        // if the result differs from lastSetUrl, so closing the dialog without changes keeps the
        // current page.
        String url = buildUrl(mWebViewContext.getBarcode(), true);
        if (!url.equals(mWebViewContext.lastSetUrl)) {
            mWebViewContext.setUrlManual(url);
            loadSearchEdit();
        }
    }

    @Override
    protected void showNextTutorial() {
        super.showNextTutorial();
        // TUTORIAL_CLOSE ends the current sequence without showing a showcase.
        if (tutorialId == ShowCaseViewConstants.TUTORIAL_CLOSE) {
            return;
        }
        ShowcaseViewHelper s = new ShowcaseViewHelper(this,
                getTutorialFragment(), shouldRunWholeTutorialScenario(),
                this.shotId);

        if (tutorialId == ShowCaseViewConstants.TUTORIAL_HOW) {
            s.setTitle(R.string.showcase_barcodesearchlist_how_title);
            s.setMessage(R.string.showcase_barcodesearchlist_how_message);
        } else if (tutorialId == ShowCaseViewConstants.TUTORIAL_BROADEN) {
            s.setTitle(R.string.showcase_barcodesearchlist_broaden_title);
            s.setMessage(R.string.showcase_barcodesearchlist_broaden_message);
        } else {
            // Only the HOW and BROADEN ids have content; any other id, apart from CLOSE, throws.
            throw new RuntimeException("wrong tutorialId");
        }

        s.apply();
    }

    String buildUrl(String barcode, boolean filtered) {
        List<String> websites = null;
        // When filtered, the enabled website names come from the database; when unfiltered, the
        // builder gets a null list.
        if (filtered) {
            BarcodeWebsiteDAO barcodeWebsiteDAO = new BarcodeWebsiteDAO();
            websites = barcodeWebsiteDAO.getEnabledNameColumnEntries();
        }
        GoogleQueryBuilder queryBuilder = new GoogleQueryBuilder(barcode,
                websites);

        String encodedSearch = queryBuilder.build();
        return Website.GOOGLE.buildProductIdUrl(encodedSearch);
    }

    @Override
    public int[] getTutorialScenario() {
        // Two sequences, each ended by CLOSE: HOW runs first, and BROADEN is reached later from
        // onPageFinished under the second shot id.
        return new int[]{ShowCaseViewConstants.TUTORIAL_HOW, ShowCaseViewConstants.TUTORIAL_CLOSE, ShowCaseViewConstants.TUTORIAL_BROADEN, ShowCaseViewConstants.TUTORIAL_CLOSE};
    }
}
