/*
 * Shows the bundled help page: reads the raw HTML resource into a string and loads it into a
 * WebView, which sits in a LinearLayout that becomes the whole content.
 */
package apps.simrd.and2panes.viewers;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import apps.simrd.and2panes.R;
import apps.simrd.and2panes.Utils;

public class ActivityHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        WebView webViewHelp = new WebView(this);
        String helpHtml = Utils.readTextFileFromRawResource(this, R.raw.and2panes_help);
        // With a null base URL the page loads as about:blank, so relative links in the help have
        // no file location to resolve against.
        webViewHelp.loadDataWithBaseURL(null, helpHtml, "text/html", "UTF-8",null);

        linearLayout.addView(webViewHelp);

        setContentView(linearLayout);
    }
}
