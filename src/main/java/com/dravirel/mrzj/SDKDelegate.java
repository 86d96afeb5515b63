/*
 * Routes string commands from the engine to the MelreDor SDK, the ShushuAnalytics channel and the
 * SYAUTH permission helper, and reports results back through EngineCallback.Do with "SDKPlatform"
 * as the target. Init runs the SDKInit command, which registers the SDK listener, starts the SDK
 * and then sets up the analytics channel. Later commands such as LoginRequest, PayRequest and
 * SubmitExtendData are chosen by name and mostly posted to the SDK's main thread or the activity's
 * UI thread. A successful auth in the listener stores the channel and uid in static fields that
 * onLogout later reads. Lifecycle and activity results are forwarded to the SDK.
 */
package com.dravirel.mrzj;

import Common.EngineActivity;
import Common.EngineCallback;
import Common.PlatformBase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.melredor.MelreDorPay;
import com.melredor.MelreDorSDK;
import com.melredor.MelreDorUser;
import com.melredor.sdk.IScreenCapturerCallBack;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.verify.MelreDorToken;
import com.dravirel.channel.CustomListener;
import com.dravirel.channel.ShushuAnalytics;
import com.sygame.permission.api.CustomParams;
import com.sygame.permission.api.SYAUTH;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges the engine's string commands to the MelreDor SDK and the ShushuAnalytics channel, and
 * relays SDK results back to the engine through EngineCallback.Do with "SDKPlatform" as the
 * target.
 */
public class SDKDelegate extends PlatformBase {
	
	private static final String TAG = "SDKDelegate";
	/**
	 * Directory under the external storage root where CallStringFunc looks for expansion files;
	 * the package name and file name are appended to it.
	 */
	private static final String EXP_PATH = "/Android/obb/";

	// 登录验证成功后赋值
	private static int sdk_channel=0;
	/**
	 * Written from the auth result's user ID together with sdk_channel; being static, it is shared
	 * by every instance of the class.
	 */
	private static String sdk_uid = "";
	// 为2时表示游戏已请求登录，SDK初始化完成后自动登录
	private int isSdkInited = 0;

	/**
	 * Stores the activity before calling super.Init, then runs the SDKInit command path, so the
	 * SDK and the analytics listener are ready as soon as the activity has initialised this
	 * delegate.
	 */
	public void Init(EngineActivity mActivity, Bundle savedInstanceState){		   	   
		Log.i(TAG, "SDKDelegate Init"); 
		this.mActivity =  mActivity;
		super.Init(mActivity, savedInstanceState);

		callMethodCallback("SDKInit","");
	}
	
	/**
	 * Posts the login to the SDK's main thread and reports nothing itself; the engine only hears
	 * of a login through the listener set in SDKInit, whose onAuthResult sends LoginRequest back.
	 */
	private void sdkLogin() {
		MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				MelreDorUser.getInstance().login();
			}
		});
	}

	/**
	 * Dispatches on the command name, with param_data holding the command's JSON or an empty
	 * string. Names that match no branch do nothing. Any Exception thrown while dispatching is
	 * caught at the end, so the engine's call returns normally even when a branch fails.
	 */
	public void callMethodCallback(String name, final String param_data) {
		try{
			if (name.equals("SDKInit")){  				
				SDKInit();

				// Custom data from the analytics channel goes to the engine unchanged, with the
				// channel's key used as the callback name.
				ShushuAnalytics.getInstance().setSDKListener(new CustomListener() {

					@Override
					public void onCustomData(String key, String data) {
						EngineCallback.Do("SDKPlatform", key, data);
					}
				});
				ShushuAnalytics.getInstance().initSdk(mActivity, "YOUR_SHUSHU_APP_ID", false);
			}else if (name.equals("LoginRequest")){
				// Set before calling login so that, if the SDK is not ready yet, the listener's
				// onResult repeats the login when it receives code 1.
				isSdkInited = 2;
				sdkLogin();
			}else if (name.equals("SubmitExtendData")){
				// Parsing and submission both run on the SDK main thread. Bad JSON or a missing
				// required key is caught inside the runnable, so nothing is submitted and nothing
				// is reported.
				MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						try{
							 
							JSONObject track_json = new JSONObject(param_data);
							
							// type is a string code. Only 102 to 105 and 108 map to an event name.
							// 101 and any other value leave the name empty, and the check below
							// then skips the whole submission.
							String type = track_json.getString("type");
							
							String eventName = "";
							
							if (type.equals("101")) {
								eventName = "";
							} else if (type.equals("102")) {
								eventName = "createRole";	//创建角色
							} else if (type.equals("103")) {
								eventName = "enterGame";		//选择/登陆游戏时
							} else if (type.equals("104")) {
								eventName = "upgrade";		//角色升级
							} else if (type.equals("105")) {
								eventName = "exitGame";		//退出
							} else if (type.equals("108")) {
								eventName = "kf";			//跨服
	                            if (SyConfig.isHaiwai()) {
	                                eventName = "hwkf";
	                            }
							}
							
							if (!eventName.equals("")) {
								
								// optString yields an empty string for a missing key, so these
								// fields may be blank. reg_time and balance use getLong and getInt
								// instead, which throw when the key is missing and abort the
								// submission.
								String sub_real_server = track_json.optString("real_server");
								String sub_server_name = track_json.optString("server_name");
								String sub_role_id = track_json.optString("role_id");
								String sub_role_name = track_json.optString("role_name");
								// Scaled by 1000 in long arithmetic, e.g. 1700000000 becomes
								// 1700000000000, a value too large for an int.
								long sub_reg_time = track_json.getLong("reg_time") * 1000L;
								String sub_roleLevel = track_json.optString("role_level");
								// The value is read and not kept; its effect is that a missing or
								// non-numeric balance throws and cancels the submission.
								track_json.getInt("balance");
								String vip = track_json.optString("vip");
								String sub_recharge = track_json.optString("recharge_money");
								// An absent or empty recharge_money is sent as the string -1.
								if (sub_recharge==null || sub_recharge.equals("")) {
									sub_recharge = "-1";
								}
								MLUserExtraData data = new MLUserExtraData();
								
								data.setParam("eventName", eventName);
								data.setParam("roleId", sub_role_id);
								data.setParam("roleName", sub_role_name);
								data.setParam("serverId", sub_real_server);
								data.setParam("serverName", sub_server_name);
								// Sent as the decimal string of the scaled reg_time.
								data.setParam("roleCTime", sub_reg_time + "");
								data.setParam("roleLevel", sub_roleLevel);
								data.setParam("vipLevel", vip);
								data.setParam("recharge", sub_recharge);
								
								// Data is submitted only if the SDK reports support for
								// submitExtraData; otherwise the built object is dropped without
								// notice.
								if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
									MelreDorUser.getInstance().submitExtraData(data);
								}
			               }

						}catch (Exception e){

						}
						
					}
				});
				
			}
			else if ((name.equals("OpenAppStore")) || (name.equals("FacebookAction"))){
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {				
					}
				});
				
			}else if (name.equals("OtherPayRequest")){
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {				
					}
				});
			}
			else if ((name.equals("OpenGooglePay")) || (name.equals("EyouOpenAppStore"))) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}else if (name.equals("RoleTimeNotify")){
				
			}else if (name.equals("PayRequest")){

				Log.i(TAG,"PayRequest Start!");

				// Parsing and the SDK pay call happen asynchronously in sdkPay; this branch sends
				// nothing back to the engine.
				sdkPay(param_data);
	
			}else if (name.equals("SDKExit")){
				// Uses the SDK's own exit flow when it is supported, and otherwise shows a local
				// confirmation dialog.
				if (MelreDorUser.getInstance().isSupport("exit")) {
					MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							MelreDorUser.getInstance().exit();
						}
					});
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mActivity);
					builder.setTitle("退出确认");
					builder.setMessage("您确定要退出游戏吗？");
					builder.setCancelable(true);
					// The positive button is labelled cancel and only closes the dialog; the
					// neutral button is the confirm action.
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// finish is followed by System.exit(0), so the process ends at once
							// instead of waiting for normal activity teardown.
							mActivity.finish();
							System.exit(0);
						}
					});
					builder.create().show();
				}
			}else if (name.equals("LoginOut")){
				// Logs out of the SDK on its main thread and out of the analytics channel on the
				// calling thread. This branch sends nothing to the engine; LoginOut callbacks come
				// only from the listener.
				MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						MelreDorUser.getInstance().logout();
					}
				});

				ShushuAnalytics.getInstance().logout();
				
			}else if (name.equals("RequestAudioPermission")) {// 录音权限
				Log.i(TAG, "调用录音权限");
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {	
						// Requests RECORD_AUDIO with the custom dialog texts below. The engine
						// receives RequestAudioPermission with 1 on success and 0 on failure.
						SYAUTH.requestPermissionCustom(mActivity, new com.sygame.permission.listener.CustomListener() {

								@Override
								public void onSuccess() {
									Log.i(TAG, "~~requestPermissionCustom success~~");
									// 权限全部授予,继续流程
									EngineCallback.Do("SDKPlatform", "RequestAudioPermission", "1");
								}

								@Override
								public CustomParams getCustomParams() {
									// 设置定制化文本
									CustomParams customParams = new CustomParams();
									// The first dialog and the settings dialog both explain that
									// microphone access is used only for voice chat.
									customParams.setDialogTitle("Подсказка");
									customParams.setDialogContent("В этом приложении отсутствуют необходимые разрешения. 【Доступ к микрофону】 используется только для голосового чата, пожалуйста, убедитесь, что функция работает корректно.");
									customParams.setConfirmBtnText("Подтвердить");
									customParams.setDialogSettingTitle("Подсказка");
									customParams.setDialogSettingContent("В этом приложении отсутствуют необходимые разрешения. 【Доступ к микрофону】 используется только для голосового чата, пожалуйста, убедитесь, что функция работает корректно, иначе голосовой чат не будет доступен.");
									customParams.setDialogSettingExitBtnText("Подтвердить");
									customParams.setDialogSettingToBtnText("Настройки");
									customParams.setExit(false);
									// 权限申请是否重复请求
									customParams.setRepeatRequest(true);
									return customParams;
								}

								@Override
								public void onFail(int requestCode, String resultMsg, String[] allDeniedPermission, boolean hasAlwaysDeniedPermission) {
									Log.i(TAG, "~~requestPermissionCustom fail, code="+requestCode+"; msg="+resultMsg+"; allDeniedPermission="+allDeniedPermission+"; hasAlwaysDeniedPermission="+hasAlwaysDeniedPermission);
									EngineCallback.Do("SDKPlatform", "RequestAudioPermission", "0");
								}
							}, "android.permission.RECORD_AUDIO");
					}
				});
			}else if (name.equals("NotifyLoadProgress")){

				Log.i(TAG,"NotifyLoadProgress Start!");

				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
					}
				});
				
			}else if (name.equals("SubmitSpecialData")){
				
				Log.i(TAG,"SubmitSpecialData Start!");

				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						ShushuAnalytics.getInstance().customExtraData(param_data);
					}
				});
				
			}else if (name.equals("TATrack")){
				
				Log.i(TAG,"TATrack Start!");

				// Same as SubmitSpecialData: the raw JSON goes to the analytics channel unchanged,
				// on the UI thread.
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						ShushuAnalytics.getInstance().customExtraData(param_data);
					}
				});

			}else if (name.equals("DoShare")) {
				// Needs a path key in the JSON; if the key is missing or the JSON is invalid, the
				// exception is caught and showShare is not reached.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							JSONObject parms = new JSONObject(param_data);
							String path = parms.getString("path");
							Log.i(TAG, "DoShare Start! " + path);
							showShare(path);
						}catch (Exception e) {
						}
					}
				});
			}else if (name.equals("VPlusNotify")){
	
				Log.i(TAG,"VPlusNotify Start...");
	
				// Sends the fixed marker V+ without an isSupport check, as VPlusBbsNotify does
				// with bbs; OppoNotify and ShowAccountCenter check support first.
				MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
	
					@Override
					public void run() {
						MelreDorUser.getInstance().customExtraData("V+");	
					}
				});
				
			}else if (name.equals("VPlusBbsNotify")){
	
				Log.i(TAG,"VPlusBbsNotify Start...");
	
				MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
	
					@Override
					public void run() {
						MelreDorUser.getInstance().customExtraData("bbs");	
					}
				});
			}else if (name.equals("OppoNotify")){
	
				Log.i(TAG,"OppoNotify Start...");
	
				if (MelreDorUser.getInstance().isSupport("customExtraData")) {
					MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
	
						@Override
						public void run() {
							MelreDorUser.getInstance().customExtraData("oppo_gamecenter");	
						}
					});
				}
			}else if (name.equals("ShowAccountCenter")){ 
	
				Log.i(TAG,"ShowAccountCenter Start...");
	
				if (MelreDorUser.getInstance().isSupport("showAccountCenter")) {
					MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
	
						@Override
						public void run() {
							MelreDorUser.getInstance().showAccountCenter();
						}
					});
				}
			}
			else if (name.equals("MlEventRecord")){
				Log.i(TAG, "MlEventRecord start...");
				// Returns before parsing when the SDK lacks submitExtraData, so nothing is posted
				// to the UI thread in that case.
				if (!MelreDorUser.getInstance().isSupport("submitExtraData")) {
					return;
				}
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							JSONObject parms = new JSONObject(param_data);
							// eventName is required; without it nothing is submitted.
							if (!parms.has("eventName")) {
								Log.i(TAG, "game params not found eventName");
								return;
							}
							// func and module are removed before copying, so every other key
							// reaches the SDK, each as a string via optString. For example,
							// {eventName:x, func:y, level:3} submits eventName=x and level=3.
							if(parms.has("func")) {
								parms.remove("func");
							}
							if (parms.has("module")) {
								parms.remove("module");
							}
							MLUserExtraData data = new MLUserExtraData();
							Iterator<String> it = parms.keys();
							while(it.hasNext()) {
								String key = it.next();
								data.setParam(key, parms.optString(key));
							}
							MelreDorUser.getInstance().submitExtraData(data);
							Log.i(TAG, "MlEventRecord end...");
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				});	
			}
		}catch(Exception e){
			
		} 
	}

	/**
	 * Registers the listener before init and onCreate, so any callback raised during either
	 * already finds it set. Then it fixes the activity to landscape orientation.
	 */
	public void SDKInit(){
		MelreDorSDK.getInstance().setSDKListener(new MelreDorListener() {

			@Override
			public void onResult(final int code, final String message) {
				// Every onResult is handled on the SDK main thread; code and message are final, so
				// the runnable can read them.
				MelreDorSDK.getInstance().runOnMainThread(
					new Runnable() {
						
						@Override
						public void run() {
							Log.d(TAG, "onResult:" + message);
							// Only codes 1 and 8 act: 1 repeats a pending login and 8 logs out the
							// analytics plugin. Codes 2 and 5 are ignored without logging, and any
							// other code logs its message.
							switch (code) {
								case 1:
									if (isSdkInited == 2){
										sdkLogin();
									}
									break;
								case 2:
								case 5:
									break;
								case 8:
									MLAnalytics.getInstance().logout();
									break;

								default:
									Log.d(TAG, "message:" + message);
									break;
							}
						}
					});
			}

			@Override
			public void onInitResult(MLInitResult result) {

			}

			@Override
			public void onLoginResult(final Map result) {
				
			}

			@Override
			public void onAuthResult(final MelreDorToken authResult) {
				// On success, stores the channel and uid and sends LoginRequest to the engine with
				// a JSON built from the token. On failure, shows a toast asking the user to log in
				// again and sends nothing.
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (authResult.isSuc()) {
                            // 必须判断用户信息是否已经获取，如果没有，则不允许用户登录
							String appid = MLSDK.getInstance().getAppID();
							String uid = authResult.getUserID(); // 获取SdkUid
							String token = authResult.getToken();
							Log.i(TAG, "~~~appid=" + appid + ";uid=" + uid + ";token=" + token);
							JSONObject object = new JSONObject();
							try {
								
								// onLogout reads this value; until the first successful auth it
								// stays 0.
								sdk_channel = MLSDK.getInstance().getCurrChannel();
								sdk_uid = authResult.getUserID();
								object.put("uid", authResult.getUserID());
								object.put("token",authResult.getToken());
								object.put("sdk_channel",sdk_channel);
								object.put("appid",MLSDK.getInstance().getAppID());
								// paramstr is the object serialised at this point, so it holds
								// uid, token, sdk_channel and appid, but not itself or checkLogin.
								// The final JSON has those four keys, paramstr as a string copy of
								// them, and checkLogin set to 1.
								object.put("paramstr",object.toString());
								object.put("checkLogin", 1);
								Log.i(TAG, "~~~login object=" + object.toString());
								
								EngineCallback.Do("SDKPlatform", "LoginRequest", object.toString());
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							Toast.makeText(mActivity, "获取用户信息失败，请重新登陆", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}

			@Override
			public void onSwitchAccount() {
				// This overload, with no result map, sends LoginOut with an empty object; the Map
				// overload below sends noLogin=1 instead.
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						EngineCallback.Do("SDKPlatform", "LoginOut","{}");
					}
				});
			}

			@Override
			public void onSwitchAccount(Map result) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						JSONObject object = new JSONObject();
						try {
							object.put("noLogin", 1);
							EngineCallback.Do("SDKPlatform", "LoginOut", object.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onLogout() {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// 渠道号末两位为93时通知游戏不再自动登录
						String channel = sdk_channel + "";
						// Keeps the last two decimal digits of the channel, e.g. 10093 gives "93",
						// which sends noLogin=1 instead of an empty object; a one-digit channel (0
						// before any login) is kept whole.
						String channelEnding = channel.substring(Math.max(0, channel.length() - 2), channel.length());
						if (channelEnding.equals("93")) {
							JSONObject object = new JSONObject();
							try {
								object.put("noLogin", 1);
								EngineCallback.Do("SDKPlatform", "LoginOut", object.toString());
							}catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							EngineCallback.Do("SDKPlatform", "LoginOut", "{}");
						}
					}
				});
			}

			@Override
			public void onPayResult(MLPayResult result) {

			}

			@Override
			public void onCustomData(String data) {

			}

			@Override
			public void onScreenCapturer(IScreenCapturerCallBack capturerCallBack) {

			}

			@Override
			public Bitmap onBitmap() {
				return null;
			}
		});

		// init comes before onCreate, and both run only after the listener is in place.
		MelreDorSDK.getInstance().init(mActivity);
		MelreDorSDK.getInstance().onCreate();
		
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	
	/**
	 * Parses the order on the UI thread, then builds MLPayParams on the SDK main thread. Every
	 * field except role_level is required: a missing key or bad JSON is caught and logged, and no
	 * payment starts. role_level falls back to 0 through optInt.
	 */
	private void sdkPay(final String param_data){
		
		mActivity.runOnUiThread(new Runnable(){
			@Override 
			public void run() {				
				try{
					JSONObject obj = new JSONObject(param_data);		
					final int balance = obj.getInt("balance");  //商品元宝数
					final String product_id =  obj.getString("product_id");  //支付商品ID！
					final String product_name = obj.getString("product_name");//商品名称
					final String real_server  = obj.getString("real_server"); //真实服id！
					final String server_name = obj.getString("server_name"); //服名称！
					final String role_id = obj.getString("role_id");         //角色ID
					final String role_name = obj.getString("role_name");     //角色名称！
					final int role_level = obj.optInt("role_level"); //角色等级
					final String vip = obj.getString("vip");//vip等级
					final String order_num = obj.getString("order_num");//订单号
					// Converts to cents for setPrice, rounded to the nearest cent, e.g. 19.99 becomes
					// 1999 (a plain int cast would give 1998).
					final int pay_money = (int)Math.round(obj.getDouble("pay_money")*100); //支付费用--数字金额！
					// Resolved here for logging. The overseas branch below resolves it again from
					// this result, which gives the same value: a non-blank id is returned as is,
					// and an empty one finds the same table entry or none.
					final String appstore_product_id = getAppstoreId(pay_money + "", obj.getString("appstore_product_id"));
					Log.i(TAG, "sku：" + appstore_product_id + " amount=" + pay_money);
					MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							MLPayParams payParams = new MLPayParams();
							payParams.setBuyNum(1);	//购买数量
							payParams.setCurrency(SyConfig.MlCurrency);	//货币类型
							payParams.setCoinNum(balance);	//游戏币数量
							payParams.setExtension(order_num);	//下单时透传给服务器的参数
							payParams.setPrice(pay_money);	//单位：分
							// Overseas builds need a store SKU; if neither the JSON nor the price
							// table gives one, a toast is shown and pay is not called. Other
							// builds pass product_id straight through.
							if (SyConfig.isHaiwai()) {
								Log.i(TAG,  "ml lua appstore_product_id：" + appstore_product_id);
								String appstoreId = getAppstoreId(pay_money + "", appstore_product_id);
								Log.i(TAG, "ml sku：" + appstoreId + " amount(cent)=" + pay_money);

								if (appstoreId == null || appstoreId.equals("")) {
									Toast.makeText(mActivity, "计费点为空", Toast.LENGTH_SHORT).show();
									return;
								}
								payParams.setProductId(appstoreId);	//物品id
							} else {
								Log.i(TAG,  "ml lua product_id：" + product_id);
								payParams.setProductId(product_id);	//物品id
							}
							payParams.setProductName(product_name);	//物品名称
							payParams.setProductDesc(product_name);	//物品描述
							payParams.setRoleId(role_id);	//角色id
							payParams.setRoleLevel(role_level);	//角色等级
							payParams.setRoleName(role_name);	//角色名称
							payParams.setServerId(real_server);	//服务器id
							payParams.setServerName(server_name);	//服务器名称
							payParams.setVip(vip);			//vip等级
							MelreDorPay.getInstance().pay(mActivity, payParams);
						}
					});
				}catch (Exception e){
				  e.printStackTrace();
				  Log.i(TAG, "payRequest Exception："+ e);
			    }  
			}			
		});
	}
	
	
	// 未指定商品ID时，按价格(分)在配置表中查找对应的商品ID
	static String getAppstoreId(String price, String appstoreProductId) {
		// A non-blank id, after trimming, is returned as is. Otherwise each row of
		// SyConfig.appstore_ids is scanned: column 0 is compared with the price in cents as a
		// string, and the next column of the first matching row is returned. For example, price
		// "600" and row {"600","sku_a","sku_b"} give "sku_a". No match, or a matching row with
		// only one column, gives an empty string.
		appstoreProductId = appstoreProductId.trim();
		if (!appstoreProductId.equals("")) {
			return appstoreProductId;
		}
		String result = "";
		boolean isFind = false;
        for (int i = 0; i < SyConfig.appstore_ids.length; i++) {
            for (int j = 0; j < SyConfig.appstore_ids[i].length; j++) {
                if (j == 0) {
                    if (SyConfig.appstore_ids[i][j].equals(price)) {
                        isFind = true;
                    }
                } else {
                	if (isFind) {
                		result = SyConfig.appstore_ids[i][j];
                		break;
                	}
                }
            }
            if (isFind) {
            	break;
            }
        }
        return result;
	}

	/**
	 * Answers false for every name.
	 */
	public Boolean CallBoolFunc(String name, String param){	
		return false;
	}

	/**
	 * Returns 1 only for the name xxxxx and 0 for everything else.
	 */
	public int CallIntFunc(String name, String param){

		if (name.equals("xxxxx")){
			return 1;
		}

		return 0;
	}

	/**
	 * For OBBPath, looks for main.<v>.<package>.obb from the installed versionCode down to 0 and
	 * returns the first path that exists; e.g. versionCode 3 tries 3, 2, 1, then 0. If none
	 * exists, the last path tried (version 0) is returned rather than an empty string; only a
	 * failed package lookup gives an empty string. Any other name is passed to the analytics
	 * channel.
	 */
	public String CallStringFunc(String name, String param) {

		if (name.equals("OBBPath")) {

			String result = "";
			try {

				String packageName = mActivity.getPackageName();
				int versionCode = mActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode; 
				
				File sdcardDir = Environment.getExternalStorageDirectory();

				for (int i=0; i<=versionCode; i++) {
					int path_index = versionCode-i;
					String obbName = "main." + path_index + "." + packageName + ".obb";
					result = sdcardDir.toString() + EXP_PATH + packageName + "/" + obbName;
					
					Log.i(TAG,"file:"+result);
					
					if (fileIsExists(result)) {
						return result;
					}
					
				}
				
			}catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "";
			}
			return result;
		} else {
			return ShushuAnalytics.getInstance().customExtraDataRet(name);
		}
	}
	
	/**
	 * Returns false when the path does not exist or when building or checking the File throws, and
	 * true otherwise.
	 */
	public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;

	}

	public void onWindowFocusChanged(boolean hasFocus) {


	}

	/**
	 * Each lifecycle callback forwards to the SDK before the base class; onActivityResult and
	 * onRequestPermissionsResult instead call super first.
	 */
	@Override
	public void onResume() {
		MelreDorSDK.getInstance().onResume();
		super.onResume();
		Log.i(TAG,  "onResume~");
	}

	@Override
	public void onStart() {
		MelreDorSDK.getInstance().onStart();
		super.onStart();
		Log.i(TAG,  "onStart~");
	}

	@Override
	public void onRestart() {
		MelreDorSDK.getInstance().onRestart();
		super.onRestart();
		Log.i(TAG, "onRestart~");
	}

	@Override
	public void onPause() {
		MelreDorSDK.getInstance().onPause();
		super.onPause();
		Log.i(TAG,  "onPause~");
	}

	@Override
	public void onStop() {
		MelreDorSDK.getInstance().onStop();
		super.onStop();
		Log.i(TAG, "onStop~");
	}

	@Override
	public void onDestroy() {
		MelreDorSDK.getInstance().onDestroy();
		super.onDestroy();
		Log.i(TAG, "onDestroy~");
	}
	
	public void onNewIntent(Intent intent) {
		MelreDorSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "requestCode:" + requestCode);
		MelreDorSDK.getInstance().onActivityResult(requestCode, resultCode, data);

	}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MelreDorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the SDK is told of the change; the base class is not called here.
     */
    public void onConfigurationChanged(Configuration newConfig) {
		MelreDorSDK.getInstance().onConfigurationChanged(newConfig);
	}

	private void showShare(final String path) {
		
	}

}
