/*
 * Shows the privacy policy in a WebView. With a network connection it loads a remote page;
 * otherwise it loads a bundled asset file and shows a toast asking the user to connect. A
 * cancelable progress dialog is shown before loading and dismissed when the page finishes. Load
 * errors appear as short toasts, and the back image acts like the back key.
 */
package fortune.launcher.easycontrollauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {

    WebView webView;
    ProgressDialog loadingDialog;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        loadingDialog = new ProgressDialog(PrivacyPolicyActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        backButton = (ImageView) findViewById(R.id.fback);
        webView = (WebView) findViewById(R.id.webView1);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
                // Closes the dialog shown before loadUrl; the user can also close it earlier by
                // tapping outside or pressing back, since it is cancelable.
                loadingDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });

        if (ConnectivityChecker.getInstance(getApplicationContext()).isConnected(
                getApplicationContext())) {

            loadingDialog.show();
            // If loadUrl throws, the dialog is dismissed here instead of waiting for
            // onPageFinished.
            try {
                webView.loadUrl("https://sites.example/view/apps/home");
            } catch (Exception e) {
                loadingDialog.dismiss();
            }

        } else {

            loadingDialog.show();
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),
                    "Please connect to internet! ", Toast.LENGTH_LONG).show();
        }
    }
}
