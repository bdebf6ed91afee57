/*
 * Connects a Unity game to EfunSDK: each static method is called from the Unity side, moves onto
 * the UI thread through UnityPlayer.currentActivity.runOnUiThread, builds an SDK entity and passes
 * it to EfunSDK.getInstance() along with mActivity. Results come back through SDK callbacks, which
 * call UnityPlayer.UnitySendMessage on the "_GameRoot" object with method names such as
 * LoginSDKCallBack or BuyIAPFail. Each lifecycle override calls its superclass first and then
 * forwards the same event to the SDK. onCreate has to run before any static method, because it
 * sets mActivity and initialises the SDK that they all use.
 */
package com.prirario.sm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.interfaces.feature.share.util.EfunFacebookShare;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.sdk.entrance.entity.EfunInvitationEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;
import com.talnora.web.ads.inter.EfunAdsWeb;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {

	/**
	 * Set in onCreate and passed to every SDK call made by the static methods, so a call made
	 * before onCreate passes null.
	 */
	public static MainActivity mActivity = null;
	public EfunPayEntity efunPayEntity = null;
	public EfunShareEntity efunShareEntity = null;
	public EfunPlatformEntity efunPlatform = null;
	public EfunInvitationEntity efunInvitationEntity = null;
	static long uid = 0;
	/**
	 * Request code given to requestPermissions in RequestExternalStorage.
	 */
	private static int REQUEST_EXTERNAL_STORAGE = 1;
	private static String [] PERMISSIONS_STORAGE ={
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * 由 efunPlatformByStatu 保存的角色信息
	 */
	public static String m_userid;
	public static String m_serverCode;
	public static String m_roleId;
	public static String m_roleName;
	public static String m_roleLevel;
	public static String m_remark;
	public static String m_creditId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// initial runs before the SDK's own onCreate hook, and both receive the activity that was
		// stored just above.
		EfunSDK.getInstance().initial(mActivity);
		EfunSDK.getInstance().onCreate(mActivity,savedInstanceState);
		RequestExternalStorage();
	}

	/**
	 * Any callBeforeLogin value other than 1 counts as false. The ads wall opens with height and
	 * width ratios of 1, and closing it calls login(), so this wall leads straight into the login
	 * flow.
	 */
	public static void notice(final int callBeforeLogin) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				float heightRatio = 1;
				float widthRatio = 1;
				boolean _callBeforeLogin = false;
				if (callBeforeLogin == 1) {
					_callBeforeLogin = true;
				}
				EfunAdsWallEntity	efunAdsWallEntity = EfunAdsWallEntity.getAdsWallDefault(_callBeforeLogin, heightRatio, widthRatio, new EfunAdsWeb.CloseCallBack() {
					@Override
					public void webViewClosed() {
						//关闭之后
						login();
					}
				});
				efunAdsWallEntity.setCallBeforeLogin(_callBeforeLogin);
				EfunSDK.getInstance().efunAdsWall(mActivity,efunAdsWallEntity);
			}
		});
	}

	/**
	 * The listener treats only codes "1000" and "1006" as success. It joins five login fields with
	 * ';', so userId 42, sign "ab", timestamp 17, thirdPlateId "fb" and loginType "2" become
	 * "42;ab;17;fb;2". String concatenation writes any null field as "null". Every other code
	 * sends LoginSDKFail with "0".
	 */
	public static void login(){
		Log.e("efun", "begin");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EfunLoginEntity efunLoginEntity = new EfunLoginEntity(new OnEfunLoginListener() {
					@Override
					public void onFinishLoginProcess(LoginParameters loginParameters) {
						if("1000".equals(loginParameters.getCode()) || "1006".equals(loginParameters.getCode())){
							String loginRet = loginParameters.getUserId()+";"+
									loginParameters.getSign()+";"+
									loginParameters.getTimestamp()+";"+
									loginParameters.getThirdPlateId()+";"+
									loginParameters.getLoginType();
							// The Unity side has to split on ';' in this same field order, and a
							// ';' inside any field would shift the parts.
							UnityPlayer.UnitySendMessage("_GameRoot", "LoginSDKCallBack", loginRet);
						}else{
							UnityPlayer.UnitySendMessage("_GameRoot", "LoginSDKFail", "0");
						}
					}
				});

				EfunSDK.getInstance().efunLogin(mActivity,efunLoginEntity);
			}
		});
	}

	/**
	 * The afterLogout body is empty, so logging out sends no message back to Unity.
	 */
	public static void loginOut(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EfunLogoutEntity efunLogoutEntity = new EfunLogoutEntity(new EfunLogoutListener() {
					@Override
					public void afterLogout() {
					}
				});
				EfunSDK.getInstance().efunLogout(mActivity,efunLogoutEntity);
			}
		});
	}

	/**
	 * google支付
	 */
	public static void GooglePay(final String UserId, final String CreditId, final String ServerCode, final String RoleName, final String RoleLevel, final String Remark, final String RoleId, final String ProductId, final String PayMoney) {
		// Success and failure each send an empty string to Unity, and the result bundles are never
		// read, so Unity learns only which of the two callbacks fired.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EfunPayEntity efunPayEntity = new EfunPayEntity(
					UserId,
					ServerCode,
					RoleId,
					RoleName,
					RoleLevel,
					Remark,
					ProductId,
					new EfunPayCallBack() {
						@Override
						public void onPaySuccess(Bundle bundle) {
							//成功回调
							UnityPlayer.UnitySendMessage("_GameRoot", "BuyIAPSuccess","");
						}

						@Override
						public void onPayFailure(Bundle bundle) {
							//失败回调
							UnityPlayer.UnitySendMessage("_GameRoot", "BuyIAPFail","");
						}
					});
				EfunSDK.getInstance().efunPay(mActivity,efunPayEntity);
			}
		});
	}

	/**
	 * platformStatu selects the entity. 0, 5 and 7 build types 1, 7 and 8, which carry the role
	 * data. 1, 2, 3, 4 and 6 build types 6, 4, 5, 2 and 3, which carry no role data. Any other
	 * value dispatches nothing.
	 */
	public static void efunPlatformByStatu(String userId, String serverCode, String roleId, String roleName,String roleLevel, String remark, String creditId, int platformStatu)
	{
		// Statuses 1 to 3 and negative values leave the cached role fields unchanged. Every value
		// of 0 or above 3 overwrites them, including 4 and 6, which use no role data, and values
		// above 7, which hit the default case. For example, status 5 caches the fields and then
		// builds entity type 7.
		if(platformStatu == 0 || platformStatu > 3){
			//替换掉全局变量值
			m_userid = userId;
			m_serverCode = serverCode;
			m_roleId = roleId;
			m_roleName = roleName;
			m_roleLevel = roleLevel;
			m_remark = remark;
			m_creditId = creditId;
		}
		// creditId is cached above but is not forwarded.

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (platformStatu)
				{
					case 1:
					{
						EfunPlatformEntity efunPlatformEntityFaceBook = new EfunPlatformEntity(6);
						EfunSDK.getInstance().efunPlatformByStatu(MainActivity.mActivity, efunPlatformEntityFaceBook);
					}
					break;
					case 2:
					{
						EfunPlatformEntity efunPlatformEntityGoogle = new EfunPlatformEntity(4);
						EfunSDK.getInstance().efunPlatformByStatu(MainActivity.mActivity, efunPlatformEntityGoogle);
					}
					break;
					case 3:
					{
						EfunPlatformEntity efunPlatformEntityVk = new EfunPlatformEntity(5);
						EfunSDK.getInstance().efunPlatformByStatu(MainActivity.mActivity, efunPlatformEntityVk);
					}
					break;
					case 4:
					{
						EfunPlatformEntity efunPlatformEntity = new EfunPlatformEntity(2);
						EfunSDK.getInstance().efunPlatformByStatu(MainActivity.mActivity, efunPlatformEntity);
						}
					break;
					case 5:
					{
						EfunPlatformEntity efunPlatformEntity = new EfunPlatformEntity(7,userId,serverCode,roleId,roleName,roleLevel,remark);
						EfunSDK.getInstance().efunPlatformByStatu(MainActivity.mActivity, efunPlatformEntity);
					}
					break;
					case 6:
					{
						EfunPlatformEntity efunPlatformEntityZilong = new EfunPlatformEntity(3);
						EfunSDK.getInstance().efunPlatformByStatu(MainActivity.mActivity, efunPlatformEntityZilong);
					}
					break;
					case 7:
					{
						EfunPlatformEntity efunPlatformEntity = new EfunPlatformEntity(8,userId,serverCode,roleId,roleName,roleLevel,remark);
						EfunSDK.getInstance().efunPlatformByStatu(MainActivity.mActivity, efunPlatformEntity);
					}
					break;
					case 0:
					{
						EfunPlatformEntity efunPlatformEntity = new EfunPlatformEntity(1,userId,serverCode,roleId,roleName,roleLevel,remark);
						EfunSDK.getInstance().efunPlatformByStatu(MainActivity.mActivity,efunPlatformEntity);
					}
					break;
					default:
					break;
				}
			}
		});
	}

	/**sdk打点
	 * @param event:createRole:表示创角，loginRole:表示登录
	 * @param uid:游戏用户id
	 * @param rid:游戏内角色id
	 * @param rName:游戏内角色名字
	 * @param sid:游戏内服务器编号
	 * @param sName:游戏内服务器名字
	 */
	public static void efunTrackingEvent(final String event, final String uid, final String rid, final String rName, final String sid, final String sName){
		// The log call before the thread switch and the one inside run let you see whether the
		// Runnable ever executed.
		Log.e("efun", "efunTrackingEvent0");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("efun", "efunTrackingEvent1");
				// "createRole" is renamed to "createdRole", "loginRole" stays as it is, and any
				// other name passes through unchanged. A null event throws NullPointerException
				// inside run on the UI thread.
				String e = event;
				if(event.equals("createRole")){
					e = "createdRole";
				}else if(event.equals("loginRole")){
					e = "loginRole";
				}
				Log.e("efun", "efunTrackingEvent "+e+" "+ uid+" "+ rid+" "+ rName+" "+ sid+" "+ sName);

				EfunTrackingEventEntity efunTrackingEventEntity = new EfunTrackingEventEntity.TrackingEventBuilder(e)
						.setUserId(uid)
						.setRoleInfo(rid, rName)
						.setServerInfo(sid,sName)
						.setTrackingChannel(126)
						.build();
				EfunSDK.getInstance().efunTrackingEvent(mActivity, efunTrackingEventEntity);
			}
		});
	}


	/**
	 *
	 * @param webUrl :网页链接地址
	 * 使用efun的webview打开某个网页
	 */
	public static void openFuns(final String webUrl) {
		// The URL is handed on unchanged, and the page opens in the SDK's web view tied to
		// mActivity.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EfunWebPageEntity efunWebPageEntity = new EfunWebPageEntity(webUrl);
				EfunSDK.getInstance().efunOpenWebPage(mActivity,efunWebPageEntity);
			}
		});
	}


	/**
	 *
	 * @param language : ZHCN : EN
	 *  设置语言
	 */
	public static void efunSetLanguage(final String language) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// "ZHCN" maps to "zh_CH" and "EN" maps to "en_US". Any other code leaves _language
				// null, and that null is passed to the SDK. A null language throws
				// NullPointerException in the equals call.
				String _language = null;
				if (language.equals("ZHCN")) {
					_language = "zh_CH";			//语言简体中文
				}else if(language.equals("EN")){
					_language = "en_US";			//语言英文
				}

				EfunSDK.getInstance().efunSetLanguage(mActivity, _language);
			}
		});
	}


	/**
	 * Facebook 分享
	 * @param description 分享的描述
	 * @param url 分享的链接
	 */
	public static void efunFBShare(final String appName, final String description, final String url, final String picUrl) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 分享信息
				// The picture is the one the game hands in. The caption is always empty.
				String shareCaption = "";

				// 分享结果返回到EfunShareCallback
				EfunShareEntity fbEfunShareEntity = EfunFacebookShare.getFBOnlineShareEntity(url, picUrl, shareCaption, description, new EfunShareCallback() {

					@Override
					public void onShareFail(Bundle bundle) {
						// 分享失败回调
						UnityPlayer.UnitySendMessage("_GameRoot", "ShareFBFail", "onShareFail");
					}

					@Override
					public void onShareSuccess(Bundle bundle) {
						// 分享成功回调
						UnityPlayer.UnitySendMessage("_GameRoot", "ShareFBSuc", "onShareSuccess");

					}
				});
				EfunSDK.getInstance().efunShare(mActivity, fbEfunShareEntity);
			}
		});
	}

	/**
	 * Each lifecycle override follows this pattern: the superclass runs first, then the SDK gets
	 * the same event with this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EfunSDK.getInstance().onDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EfunSDK.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EfunSDK.getInstance().onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EfunSDK.getInstance().onRestart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EfunSDK.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EfunSDK.getInstance().onStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded unfiltered, so results for activities the SDK started reach it
		// no matter what request code they use.
		EfunSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	/**
	 * Runs only on API 23 and above, since earlier versions grant permissions at install time.
	 * Only the first entry, read access, is checked, and if it is missing both storage permissions
	 * are requested together with code 1.
	 */
	public void  RequestExternalStorage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permission = ActivityCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[0]);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		}
	}
}
