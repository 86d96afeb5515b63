package com.solnomex.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ml.utils.HWSdkUtils;
import com.melredor.sdk.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;

public class ServiceActivity extends MLbaseActivity {
	Button close,exit,switchLogin;
	WebView wv;
	private WebView wvPri;
	SharedPreferences sp;
	private boolean service;
	String from;
	
	/**
	 * Returns the external URL only when both Ext_URL and Ext_Channel are set. Otherwise it
	 * returns null.
	 */
	private static String getExtUrl() {
		MLSDKParams param = MLSDK.getInstance().getSDKParams();
		if (param != null && param.contains("Ext_URL")
				&& param.contains("Ext_Channel")) {
			return param.getString("Ext_URL");
		}
		return null;
	}
	
	// 用系统浏览器打开链接，失败时通知页面
	static void openInBrowser(ServiceActivity activity, String url) {
		// If no app handles the VIEW intent, startActivity throws. The page is then told through
		// its webViewErr function.
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.wv.loadUrl("javascript:webViewErr(\"" + url + "\")");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ServiceActivity", "onCreate");
		
		try{
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_service"));
		}catch(Exception e){
		}
		
		switchLogin=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_ml_notice_switchlogin"));
		close=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_close"));
		exit=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_ml_notice_exit"));
		wv=(WebView)findViewById(ResourceHelper.getIdentifier(this, "R.id.t_service_content2"));
		wvPri=(WebView)findViewById(ResourceHelper.getIdentifier(this, "R.id.service_privacy_content"));
		
		sp = getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
		service = sp.getBoolean("service",false);
		
		Intent intent = getIntent();
		if(intent != null)
		{
			// from is null when the intent has no "from" extra. It is "" only when there is no
			// intent.
			from=intent.getStringExtra("from");
		}else
		{
			from="";
		}
		
		close.setOnClickListener(clickListener);
		switchLogin.setOnClickListener(clickListener);
		exit.setOnClickListener(clickListener);
		
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// The same suffix is appended to the user agent of both WebViews.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " mlsdkV2/2021 gacraV2/sdf");
		wv.setWebViewClient(new ServiceWebViewClient(this));
		wv.setWebChromeClient(new ServiceWebChromeClient(this));
		String serviceUrl = null;
		String privacyUrl = null;
		// The external base is used only if it starts with "http". Otherwise both pages come from
		// the main URL. Both URLs carry the current channel and bar=0.
		if (getExtUrl() != null && getExtUrl().startsWith(
				"http")) {
			String extUrl = getExtUrl();
			serviceUrl = extUrl+"/v3/uc/agreement?channelId="+HWSdkUtils.getCurrChannel()+"&bar=0";
			privacyUrl = extUrl+"/v3/uc/privacy?channelId="+HWSdkUtils.getCurrChannel()+"&bar=0";
		} else {
			serviceUrl = MLSDK.getInstance().getMainURL()+"/v3/uc/agreement?channelId="+HWSdkUtils.getCurrChannel()+"&bar=0";
			privacyUrl = MLSDK.getInstance().getMainURL()+"/v3/uc/privacy?channelId="+HWSdkUtils.getCurrChannel()+"&bar=0";
		}
		
		
		if(serviceUrl!=null&&!serviceUrl.equals(""))//如果开启URL为空，就不加载用户协议内容
		{
			wv.loadUrl(serviceUrl);
		}
		
		WebSettings webSettings2 = wvPri.getSettings();
		webSettings2.setJavaScriptEnabled(true);
		webSettings2.setDomStorageEnabled(true);
		webSettings2.setUserAgentString(webSettings2.getUserAgentString() + " mlsdkV2/2021 gacraV2/sdf");
		wvPri.setWebViewClient(new ServiceWebViewClient(this));
		// The privacy view shares the web client type but has its own chrome client.
		wvPri.setWebChromeClient(new PrivacyWebChromeClient(this));
		if(privacyUrl!=null&&!privacyUrl.equals(""))//如果开启URL为空，就不加载隐私内容
		{
			wvPri.loadUrl(privacyUrl);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so this screen can only be left through its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Field initialisers run before onCreate, so the listener already exists when the buttons are
	 * wired.
	 */
	private View.OnClickListener clickListener = new ServiceClickListener(this);
	
}
