/*
 * Shows either an HTML string passed in the intent or a file, in a WebViewHtml. onCreate reads the
 * "htmlString" and "syntaxColoring" extras, and getHtmlString then builds the page. It uses the
 * passed string when that string is long enough. Otherwise it reads the file in "pathFilename":
 * .htm, .html and .xhtml files load as they are, and any other file is syntax-colored and wrapped
 * in a pre block. The syntaxColoring flag picks which set of WebView settings is applied.
 * onConfigurationChanged keeps the landscape flag current, and getHtmlString uses that flag to
 * size the title.
 */
package apps.simrd.and2panes.viewers;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import apps.simrd.and2panes.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ActivityHtmlViewer extends AppCompatActivity {
    private static final String LOG_ID = "ActivityHtmlViewer";
    /**
     * Screens with a diagonal under this many inches count as phones.
     */
    public static final double DIAGONAL_INCHES_MAX_PHONE = 6.7;

    public static final int MAXIMAL_FONT_SIZE = 30;
    public static final int MINIMAL_FONT_SIZE = 10;
    /**
     * Applied only in the branch without syntax coloring.
     */
    public static final int DEFAULT_FONT_SIZE = 12;

    private boolean aaOrientationLandscape;
    private boolean aaPhone;
    private ActivityHtmlViewer aaActv;

    public double aaDiagonalInches;
    public String aaPathFilename;
    public WebViewHtml aaWebView;
    public WebSettings aaWebSettings;
    /**
     * Set from the "htmlString" extra; it is null when the intent carries none.
     */
    public String aaParamHtmlString;
    public boolean aaParamSyntaxColoring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aaActv = this;

        getSupportActionBar().hide();
        Utils.logDebug(LOG_ID, "onCreate", "starting");
        Resources res = Resources.getSystem();
        aaOrientationLandscape = res.getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        aaDiagonalInches = Utils.getDeviceDiagonalLength(this);
        // Example: a 6.1-inch diagonal is under 6.7, so aaPhone is true.
        aaPhone = aaDiagonalInches < DIAGONAL_INCHES_MAX_PHONE;

        // Any failure while reading extras, building the page or setting up the view is shown as a
        // toast instead of ending the activity.
        try {
            aaParamHtmlString = getIntent().getStringExtra("htmlString");
            // Defaults to false when the extra is missing.
            aaParamSyntaxColoring = getIntent().getBooleanExtra("syntaxColoring", false);

            // The HTML is built before the view exists; this call also sets the title from the
            // path.
            String htmlString = getHtmlString();

            WebViewHtml webViewHtml = new WebViewHtml(this);
            setContentView(webViewHtml);

            aaWebSettings = webViewHtml.getSettings();

            // Syntax-colored pages keep their natural scale and use a monospace fixed font, while
            // the other branch fits wide pages to the screen.
            if (aaParamSyntaxColoring) {
                aaWebSettings.setFixedFontFamily("monospace");
                aaWebSettings.setDomStorageEnabled(true);
                aaWebSettings.setAllowContentAccess(true);
                aaWebSettings.setBuiltInZoomControls(true);
                aaWebSettings.setJavaScriptEnabled(true);
                aaWebSettings.setLoadsImagesAutomatically(true);
                aaWebSettings.setAllowUniversalAccessFromFileURLs(false);
                aaWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            else {
                // An initial scale of 1 percent, together with overview mode and the wide viewport
                // set below, makes the page start zoomed out to its full width.
                webViewHtml.setInitialScale(1);
                aaWebSettings.setJavaScriptEnabled(true);
                aaWebSettings.setBuiltInZoomControls(true);
                aaWebSettings.setDomStorageEnabled(true);

                // The scrollbars overlay the content and stay visible instead of fading.
                webViewHtml.setScrollBarStyle(WebViewHtml.SCROLLBARS_OUTSIDE_OVERLAY);
                webViewHtml.setScrollbarFadingEnabled(false);

                aaWebSettings.setLoadWithOverviewMode(true);
                aaWebSettings.setUseWideViewPort(true);
                aaWebSettings.setDefaultFontSize(DEFAULT_FONT_SIZE);

                aaWebSettings.setAllowContentAccess(true);
                aaWebSettings.setLoadsImagesAutomatically(true);
                aaWebSettings.setAllowUniversalAccessFromFileURLs(false);
                aaWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            webViewHtml.setWebChromeClient(new WebChromeClient());

            // Stored only after setup, so aaWebView stays null if any earlier step throws.
            aaActv.aaWebView = webViewHtml;

            // With no base URL, relative links and images in the page have no file location to
            // resolve against.
            webViewHtml.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
        }
        catch (Throwable t) {
            Utils.toastException(this, LOG_ID, t);
        }
    }

    /**
     * Uses the passed string only when it is longer than 15 characters. For example, a
     * 10-character htmlString extra is ignored and the file is shown instead. Returns an empty
     * string if reading the file fails with IOException.
     */
    public String getHtmlString() {
        String htmlString = "";

        if (aaParamHtmlString != null && aaParamHtmlString.length() > 15) {
            htmlString = aaParamHtmlString;
        }
        else {
            // This extra must be set when no usable htmlString is passed; if it is null, the
            // length call below throws and onCreate's catch reports the error.
            aaPathFilename = getIntent().getStringExtra("pathFilename");

            int maxTitleLength = ViewerUtils.getTitleMaxLength(aaOrientationLandscape, aaDiagonalInches);
            // Example: a 50-character path with a maximum of 30 gives 20, so the title is "..."
            // followed by the last 30 characters.
            int dots3Pos = aaPathFilename.length() - maxTitleLength;

            String title;
            if (aaPathFilename.length() > maxTitleLength) {
                title = "..." + aaPathFilename.substring(dots3Pos);
            }
            else {
                title = aaPathFilename;
            }
            setTitle(title);

            // Lower-cased once so that the extension checks match any case, such as PAGE.HTML.
            String lowerPathFilename = aaPathFilename.toLowerCase();

            File file = new File(aaPathFilename);

            if (file.exists()) {
                try {
                    if (lowerPathFilename.endsWith(".htm") || lowerPathFilename.endsWith(".html") || lowerPathFilename.endsWith(".xhtml")) {
                        htmlString = Utils.readSmallFileIntoString(file);
                    } else {
                        List<String> lines = Utils.readLinesFromTextFile(aaPathFilename);
                        // The colored text is wrapped in a pre block so the file's line breaks and
                        // spacing are kept.
                        String left = "<html><body><pre>\n";
                        String right = "</pre></body></html>";

                        String color = "";

                        // Extensions are matched in any case. Any other extension is colored as XML.
                        if (lowerPathFilename.endsWith(".java") || lowerPathFilename.endsWith(".kt") || lowerPathFilename.endsWith(".js")) {
                            color = Utils.doJavaSyntaxColoring(lines);
                        } else if (lowerPathFilename.endsWith(".bat") || lowerPathFilename.endsWith(".cmd")) {
                            color = Utils.doWindowsBatchSyntaxColoring(lines);
                        } else if (lowerPathFilename.endsWith(".sh")) {
                            color = Utils.doShellScriptSyntaxColoring(lines);
                        } else if (lowerPathFilename.endsWith(".sql")) {
                            color = Utils.doSqlSyntaxColoring(lines);
                        } else if (lowerPathFilename.endsWith(".md")) {
                            color = Utils.doMarkDownSyntaxColoring(lines);
                        } else {
                            color = Utils.doXmlSyntaxColoring(lines);
                        }

                        htmlString = left + color + right;
                    }
                }
                catch (IOException ioe) {
                    // A read error is only logged, which leaves htmlString empty, so a blank page
                    // loads.
                    Utils.logDebug(LOG_ID, "getHtmlString", "ERROR: " + ioe.getMessage());
                }
            }
            else {
                // The path is HTML-escaped so characters such as < or & in it show as text instead
                // of being read as markup.
                htmlString = "<html><body><h3>Error:</h3><p>" + TextUtils.htmlEncode(aaPathFilename) + " not found</p></body></html>";
            }
        }

        return htmlString;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the flag is updated here; the title is not recomputed.
        aaOrientationLandscape = newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
