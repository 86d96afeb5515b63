package com.melredor.sdk.ext;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.solnomex.account.MLbaseActivity;
import com.melredor.MLOrderTask;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.AndroidBug5497Workaround;
import com.melredor.sdk.utils.MLWebChromeClient;
import com.melredor.sdk.utils.MLWebViewClient;
import com.melredor.sdk.utils.ResourceHelper;

import java.util.List;
import java.util.regex.Pattern;

public class NetActivity extends MLbaseActivity {
    private WebView webView;
    private boolean isLoadUrl = false;
    private final String TAG = "NetActivityUtils";
    private Button pay_cancel;
    String packageName;
    /**
     * Bound to the main looper, so the delayed finish scheduled from the script bridge runs on the
     * UI thread. WebView calls the bridge methods on a background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first openGooglePay call and reset only in onCreate, so one screen instance
     * forwards at most one payment.
     */
    private boolean isGooglePay;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name at runtime rather than through R
        // constants.
        setContentView(ResourceHelper.getIdentifier(this,"R.layout.activity_net"));
        activity = this;
        isGooglePay = false;
        pay_cancel = findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_btn_pay_cancel"));
        webView = findViewById(ResourceHelper.getIdentifier(this,"R.id.net_webview"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String userAgent = settings.getUserAgentString();
        // The suffix is appended to the default agent rather than replacing it, so the page sees
        // the stock browser string plus these tokens.
        userAgent += " OppoBrowser/4.6.5.3 mlsdkV2/2021 gacraV2/sdf";
        AndroidBug5497Workaround.assistActivity(this);
        settings.setUserAgentString(userAgent);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // Page scripts reach the JavaBind methods below through a global object named JavaBind.
        webView.addJavascriptInterface(new JavaBind(), "JavaBind");
        webView.setWebChromeClient(new PMLWebChromeClient());
        webView.setBackgroundColor(Color.parseColor("#ffffffff"));
        // When the configuration hands back an outside-app Intent, it is started on the UI thread
        // and this screen then closes.
        EnjoyPayViewConfiguration.init(webView, true,
                new EnjoyPayViewConfiguration.EnjoyOutJumpHandler() {
                    @Override
                    public void apply(final Intent data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(data);
                                NetActivity.this.finish();
                            }
                        });
                    }
                });
        pay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetActivity.this.finish();
            }
        });

        // Nothing is loaded when the url extra is missing or empty, so the WebView stays blank.
        Intent intent = getIntent();
        String testUrl = intent.getStringExtra("url");
        LogUtil.d("testUrl:" + testUrl);
        if(testUrl != null && !testUrl.equals("")){
            webView.loadUrl(testUrl);
        }
    }

    /**
     * Asks the system autofill service to offer suggestions for the given view, and does nothing
     * when getSystemService returns null.
     */
    public void eventHandler(View v) {
        AutofillManager afm = getSystemService(AutofillManager.class);
        if (afm != null) {
            afm.requestAutofill(v);
        }
    }
    // 用外部应用打开非http链接
    private boolean toDoHttp_https(String url){
        try {
            Intent intent;
            // 对intent请求处理
            if (url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase())
                    || url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())) {

                if (url.startsWith("intent://platformapi/startapp")){
                    url = url.replaceFirst(Pattern.quote("intent://platformapi/startapp?"),"alipays://platformapi/startApp?");
                }
            }
            // Cleared on every call, so a package from a previous link cannot steer the fallback
            // in handleCatch.
            packageName = null;
            if (url.startsWith("intent://")) {
                // Clearing the component and selector and adding the browsable category limits the
                // parsed intent to activities that accept browsable links, whatever component the
                // link names.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                packageName = intent.getPackage();
            } else {
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            }

            // Any failure here or during parsing, such as no app handling the link, goes to
            // handleCatch. On success the screen closes, because the outside app now shows the
            // link.
            startActivity(intent);
            this.finish();
            return true;

        } catch (Exception e) {
            return handleCatch(url, e);
        }
    }

    private boolean handleCatch(String url , Exception e) {
        Log.d(TAG, "shouldOverrideUrlLoading:url:" + url);
        if (packageName != null){
            return toGooglePaly(packageName);
        }else{
            //否则用chrome app打开
            return browser(Uri.parse(url), "com.android.chrome");
        }
    }

    /**
     * Tries the preferred package first, then any app that handles the URI. It returns false only
     * when both starts throw ActivityNotFoundException, and a null or blank prefApp skips the
     * package restriction.
     */
    private boolean browser(Uri uri, String prefApp) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (prefApp != null && prefApp.trim().length() > 0) {
            intent.setPackage(prefApp);
        }
        try {
            startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, e);

            // missing preferred app? try again
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } catch (android.content.ActivityNotFoundException e2) {
                Log.w(TAG, e2);
            }
        }
        return false;
    }


    /**
     * Opens the store listing through the market scheme and, when no app handles that scheme,
     * opens the same listing as an https page. It returns true once a start has been issued.
     */
    private boolean toGooglePaly(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    private class NetWebViewClient extends MLWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted");
            if(!isLoadUrl && url.startsWith("weixin")){
                isLoadUrl = true;
                webView.setVisibility(View.INVISIBLE);
                toDoHttp_https(url);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished");
          super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.d("onReceivedSslError" + error.getUrl());
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading:" + url);
            if(!url.equals("")){
                try {
                    if (url.startsWith("http:") || url.startsWith("https") ) { // http(s)链接不拦截
                        return false;
                    }
                    else{
                        toDoHttp_https(url);
                        return true;
                    }
                }catch (Exception e){
                    Log.e(TAG, "msg:" + e.getMessage() );
                }

            }
            return false;
        }
    }

    public class PMLWebChromeClient extends MLWebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Answers every script prompt() at once with an empty string and shows no dialog,
            // because returning true tells WebView the prompt was handled here.
            LogUtil.d("onJsPrompt:" + message);
            result.confirm("");
            return true;
        }
    }

    public class JavaBind{
        @JavascriptInterface
        public void close(){
            Log.d(TAG,"JavaBind:close");
            finish();
        }
        @JavascriptInterface
        public void openGooglePay(String recepit){
            Log.d(TAG,"JavaBind:openGooglePay:" + recepit);
            // Later calls return here. The flag is set before the payParams check, so a call made
            // while payParams is null also blocks every later call.
            if(isGooglePay)return;
            isGooglePay = true;
            if(MLOrderTask.payParams != null){
                // payParams is a static field shared with MLOrderTask, and the receipt string from
                // the page becomes its extension before the channel payment starts.
                MLPayParams payParams = MLOrderTask.payParams;
                payParams.setExtension(recepit);
                SolnoMexSDK.getInstance().channelPay(payParams);
                // The finish is delayed 1000 ms and posted to the main thread. The isFinishing
                // check skips it if close() or the cancel button already ended the screen.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(activity!=null && !activity.isFinishing()){
                            activity.finish();
                        }
                    }
                },1000);
            }
        }
    }

    /**
     * Scans every installed package name for an exact match with com.tencent.mm, stopping at the
     * first hit; a null package list counts as not installed.
     */
    public static boolean isWxInstall(Context context){
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
        if (null != packageInfos) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pString = packageInfos.get(i).packageName;
                if(pString.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A VIEW intent delivered to the running screen only has its URI logged; the WebView is
        // not reloaded with it.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.toString();
                Log.d(TAG, "url:" + url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Releases the WebView's resources before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history. Only when no history is left does the default
        // handling run, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
