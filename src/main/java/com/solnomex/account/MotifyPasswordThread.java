package com.solnomex.account;

import android.util.Log;

import com.solnomex.utils.HttpProxy;
import com.melredor.sdk.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

//修改密码子线程
class MotifyPasswordThread extends Thread {
	         final MotifyPassword motifyPassword;

	 final String username;
	 final String oldPassword;
	 final String newPassword;
	 
	 MotifyPasswordThread(MotifyPassword motifyPassword ,  String username ,String oldPassword , String newPassword){
		 this.motifyPassword = motifyPassword;
		 this.username = username;
		 this.oldPassword = oldPassword;
		 this.newPassword = newPassword;
	 }
      @Override
      public void run(){
			// Both passwords are RSA-encrypted with the SDK public key. The signature covers this
			// map and the header, so any field added after the Sign call is sent unsigned.
			Map<String, String> map = new HashMap<String, String>();
			map.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
			map.put("userName", username);
			map.put("password", RSAUtils.encrypt(oldPassword, MLSDK.getInstance().getPublicKey(), "utf-8"));
			map.put("npassword",RSAUtils.encrypt(newPassword, MLSDK.getInstance().getPublicKey(), "utf-8"));
			Map<String,String> header = MLHttpUtils.getHeaderParams();
			header.put("X-App-Sign", MLHttpUtils.Sign(map, header,MLSDK.getInstance().getAppKey()));
			// This message is sent before the blocking POST.
			SendToHandler(11 ,motifyPassword.getString(ResourceHelper.getIdentifier(motifyPassword, "R.string.ml_tt_login_9")));
			boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl()+"/Passwd", map,header);
			Log.e("MANWEI","flag:"+flag);
			if (flag) {
				SendToHandler(17 ,HttpProxy.getResult());
			}else{
				SendToHandler(10 , motifyPassword.getString(ResourceHelper.getIdentifier(motifyPassword, "R.string.ml_tt_login_17")));
			}
			// This message is always sent last, after either the success or the failure message.
			SendToHandler(12 ,null);
	 }
      private void SendToHandler(int what, String text) {
    	  motifyPassword.SendToHandler(what,  text);
  		}
      
       
}
