/*
 * Connects the OperateCenter SDK to the UxmwSDK framework through one shared, lazily created
 * instance. initSDK reads the game key and orientation, builds the config, starts initialisation
 * and opens two preference files. Its callbacks move the SDKState field and forward init, logout
 * and account-switch events to UxmwSDK as result codes or JSON login results. login, pay and
 * isInited check that state, and a login requested before init finishes waits in the
 * loginAfterInit flag. Real-name data is posted to the UxmwSDK server on a background task, which
 * records a success in preferences.
 */
package com.braverel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.braverel.sdk.platform.UxmwExitListener;
import com.braverel.sdk.utils.UxmwHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4399 SDK的管理类
 * 
 */
public class SiSan99SDK {

	/**
	 * Created on the first getInstance call and shared by SiSan99User and SiSan99Pay.
	 */
	private static SiSan99SDK instance;

	private String TAG = "SiSan99SDK";
	
	private String ssGameKey;
	
	private PayParams params;

	OperateCenter mOpeCenter;
	OperateCenterConfig mOpeConfig;

	int screenOrientation;// 0:横屏 1:竖屏
	/**
	 * Moves through SDKState in declaration order, and isInited and login compare ordinals, so
	 * that order decides which states count as ready.
	 */
	private SDKState state = SDKState.StateDefault;
	private SharedPreferences sharedPreferences;
	/**
	 * Set when login is called before init finishes. The init callback clears it and runs login
	 * once.
	 */
	private boolean loginAfterInit = false;

	/**
	 * Opened from the auth_submit file on first init. GetOrderTask writes real-name results into
	 * it.
	 */
	private SharedPreferences authSharedPreferences;
	/**
	 * The last user ID passed to realNameRegister, which GetOrderTask reads when its response
	 * arrives.
	 */
	private String xmwuserID;

	private SiSan99SDK() {
	}

	public static SiSan99SDK getInstance() {
		if (instance == null) {
			instance = new SiSan99SDK();
		}
		return instance;
	}

	private void parseSDKParams(SDKParams params) {
		this.ssGameKey=params.getString("SSGameKey");
		// Only the exact value portrait selects 1. Null or any other value, such as landscape,
		// falls back to 0.
		String ssorientation = params.getString("SSORIENTATION");
		if (ssorientation != null && ssorientation.equals("portrait"))
			screenOrientation = 1;
		else
			screenOrientation = 0;
	}

	public void initSDK(SDKParams params) {
		// Parsing must come first, because initSDK(Activity) feeds ssGameKey and screenOrientation
		// into the config builder.
		parseSDKParams(params);
		initSDK(UxmwSDK.getInstance().getContext());
	}

	public void initSDK(Activity context) {
		// Only an init that is already in progress is skipped. From any other state, including
		// after a finished init, the whole sequence runs again.
		if (state != SDKState.StateIniting) {
			state = SDKState.StateIniting;

			// 打开弹窗
			if (sharedPreferences == null) {
				sharedPreferences = context.getSharedPreferences("config_Dialog",
						Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = sharedPreferences.edit();
			// The flag is written as true on each init, and exitSDK clears the file when the game
			// quits.
			edit.putBoolean("HAS_DIALOG", true);// 是否打开的布尔值
			edit.commit();// 提交
			if (authSharedPreferences == null) {
				authSharedPreferences = context.getSharedPreferences("auth_submit",
						Context.MODE_PRIVATE);
			}
			// 获取悬浮实例
			mOpeCenter = OperateCenter.getInstance();
			// 配置悬浮初始化属性
			mOpeConfig = new OperateCenterConfig.Builder(context)
					.setGameKey(ssGameKey) 
					.setDebugEnabled(false) 
					.setOrientation(screenOrientation)
					.setSupportExcess(true) 
					.setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE) 
					.setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT) 
					.build();
			// 通过配置参数开始初始化悬浮工具
			mOpeCenter.setConfig(mOpeConfig);
			// Results arrive later through this listener, and state stays StateIniting until
			// onInitFinished runs.
			mOpeCenter.init(context, new OperateCenter.OnInitGloabListener() {
				// 用户初始化完成后的回调接口
				@Override
				public void onInitFinished(boolean isLogin,
						User userInfo) {
					state = SDKState.StateInited;
					UxmwSDK.getInstance().onResult(1, "INIT_SUCCESS");
					// The flag is cleared before login is called, so the deferred login runs once.
					if (loginAfterInit) {
						loginAfterInit = false;
						login(context);
					}
				}
				// 用户账号登出的回调接口
				@Override
				public void onUserAccountLogout(boolean fromUserCenter) {
					UxmwSDK.getInstance().onResult(8, "logout success");
					UxmwSDK.getInstance().onLogout();
					
				}
				// 切换用户账号的回调接口
				@Override
				public void onSwitchUserAccountFinished(boolean fromUserCenter, 
						User userInfo) {
					// A switch is reported as a logout (code 8), then as a new JSON login result
					// built from the new user.
					UxmwSDK.getInstance().onResult(8, "logout success");
					UxmwSDK.getInstance().onLogout();
					state = SDKState.StateLogined;
					String loginResult = encodeLoginResult(userInfo.getState(), userInfo.getUid());
					UxmwSDK.getInstance().onLoginResult(loginResult);
				}
			});
			// Registers a lifecycle hook so the operate center is destroyed together with the host
			// activity.
			UxmwSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
				@Override
				public void onDestroy() {
					super.onDestroy();
					mOpeCenter.destroy();
				}
			});
			
		}
	}

	public void login(Activity context) {
		// StateDefault and StateIniting both count as not ready. The request is parked in
		// loginAfterInit and init is started, or left running if it already is.
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			loginAfterInit = true;
			initSDK(context);
		} else {
			// With no network the call reports code 0 and ends, and state stays unchanged.
			if (!SDKTools.isNetworkAvailable(context)) {
				UxmwSDK.getInstance().onResult(0,
						"The network now is unavailable");
				return;
			}
			state = SDKState.StateLogin;
			
			// State is StateLogin while the login runs. Success moves it to StateLogined, and
			// failure moves it back to StateInited and reports code 5 with the SDK's message for
			// resultCode.
			mOpeCenter.login(context,new OperateCenter.OnLoginFinishedListener() {
				@Override
				public void onLoginFinished(boolean success, int resultCode, User userInfo) {
					if (success) {
						state = SDKState.StateLogined;
						String loginResult = encodeLoginResult(
								userInfo.getState(), userInfo.getUid());
						UxmwSDK.getInstance().onLoginResult(loginResult);
					} else {
						state = SDKState.StateInited;
						String msg = OperateCenter.getResultMsg(resultCode);
						UxmwSDK.getInstance().onResult(
								5, " msg:" + msg);
					}
				}
			});
		}
	}

	public void switchLogin(Activity context) {
		// mOpeCenter is assigned only in initSDK, so init must have run first. A failed switch
		// reports nothing, and a successful one follows the same logout-then-login sequence as
		// onSwitchUserAccountFinished.
		mOpeCenter.switchAccount(context, new OperateCenter.OnLoginFinishedListener() {


			@Override
			public void onLoginFinished(boolean success, int resultCode,User userInfo) {

				if (!success)
					return;
				UxmwSDK.getInstance().onResult(8, "logout success");
				UxmwSDK.getInstance().onLogout();
				state = SDKState.StateLogined;
				String loginResult = encodeLoginResult(userInfo.getState(), userInfo.getUid());
				UxmwSDK.getInstance().onLoginResult(loginResult);
				
			}
		});
		Log.e(TAG, "触发switchLogin()");
	}

	public void logout(Activity context) {
		// No result is reported here. The init listener's onUserAccountLogout is where this class
		// forwards a logout to UxmwSDK.
		mOpeCenter.logout();
	}

	public void exitSDK(Activity context,
			final UxmwExitListener uXmwExitListener) {
		// The operate center decides whether to quit. On yes, the config_Dialog preferences opened
		// in initSDK are cleared, the UxmwSDK activity is finished, and the listener is told if
		// one was given. On no, nothing happens.
		mOpeCenter.shouldQuitGame(context, new OperateCenter.OnQuitGameListener() {

			@Override
			public void onQuitGame(boolean shouldQuit) {
				if (shouldQuit) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.clear();
					editor.commit();
					
					UxmwSDK.getInstance().getContext().finish();
					if (uXmwExitListener != null)
						uXmwExitListener.onExitFinish();
				}
			}
		});
	}

	public void pay(Activity context, PayParams params) {
		// A null request is dropped with no callback. The next checks report code 2 when init has
		// not finished and code 0 when there is no network, before any charge starts.
		if (params == null)
			return;

		if (!isInited()) {
			UxmwSDK.getInstance().onResult(2,
					"The sdk is not inited.");
			return;
		}

		if (!SDKTools.isNetworkAvailable(context)) {
			UxmwSDK.getInstance().onResult(0,
					"The network now is unavailable");
			return;
		}
		this.params = params;
		
		// The empty-string prefix turns the product name into a String, so a null name is sent as
		// the text null. Only success or failure is forwarded, as codes 10 and 11, and resultCode
		// and msg are not passed on.
		mOpeCenter.recharge(context, params.getPrice(), params.getOrderID(), ""
				+ params.getProductName(), new OperateCenter.OnRechargeFinishedListener() { 
					@Override
					public void onRechargeFinished(boolean success, int resultCode,
							String msg) {
						if (success) {
							UxmwSDK.getInstance().onResult(10,
									"游戏客户端 支付成功");
						} else {
							UxmwSDK.getInstance().onResult(11,
									"游戏客户端 支付失败");
						}
					}
		});
	}

	public boolean isInited() {
		// True for StateInited, StateLogin and StateLogined, because they come after StateInited
		// in the enum.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * For state abc and uid 42 this returns {"state":"abc","uid":"42"}. If a put fails, the error
	 * is printed and the object built so far is returned.
	 */
	private String encodeLoginResult(String state, String uid) {
		JSONObject json = new JSONObject();
		try {
			json.put("state", state);
			json.put("uid", uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	public void submitExtraData(Activity context, UserExtraData extraData) {
		// The server ID is turned into text by concatenation, for example 5 becomes "5". The rest
		// of the extra data is not passed on.
		mOpeCenter.setServer(""+extraData.getServerID());
		
	}

	public void queryAntiAddiction(Activity context, String userID) {
		
	}

	/**
	 *  @function 实名认证
	 */
	public void realNameRegister(Activity context, String userID) {
		// Stored for GetOrderTask, which builds its preference key from this field.
		xmwuserID = userID;
		User user = mOpeCenter.getCurrentAccount();
		int ageState = user.getIdCardState();
		String age = "0";
		
		// The ID-card state picks the age string: 1 gives 7, 2 gives 12, 3 and 4 give 20, 5 gives
		// 17, and any other value keeps 0.
		switch (ageState) {
		case 1:
			age = "7";
			break;
		case 2:
			age = "12";
			break;
		case 3:
			age = "20";
			break;
		case 4:
			age = "20";
			break;
		case 5:
			age = "17";
			break;
		default:
			break;
		}
		// Only positive states are reported, so 0 or a negative state sends nothing. A positive
		// state outside 1 to 5, such as 6, is still sent with age 0. Here the ID-number field is
		// always empty and hasAdault is always yes.
		if (ageState > 0) {
			GetOrderTask task = new GetOrderTask("commitAuth",
					encodeAuthResult(userID, "", age, "yes"), "", "");
			task.execute();
			Log.e("zxy", "上报");
		}
    }
	
	/**
	 * @function 提交实名认证结果,上报到服务端
	 */
	public static String commitAuth(String authResult) {
		// Runs a blocking HTTP POST, so it must run off the main thread, as GetOrderTask does. Any
		// exception is printed and an empty string is returned, which onPostExecute treats as no
		// response.
		String s = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appid", UxmwSDK.getInstance().getChannleAppID());
			params.put("rsdk", UxmwSDK.getInstance().getChannleName());
			params.put("data", authResult);
			s = UxmwHttpUtils.httpPost(UxmwSDK.getInstance().getUxmwServerURL()
					+ "/certification", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * @param userID 玩家id
	 * @param ids 身份证号码
	 * @param age 年龄
	 * @param hasAdault 是否成年可以登录
	 */
	private String encodeAuthResult(String userID, String ids, String age, String hasAdault) {

		// Builds one JSON object with the four arguments under userId, ids, age and hasAdault. If
		// a put fails, the error is printed and the partial object is returned.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userID);
			json.put("ids", ids);
			json.put("age", age);
			json.put("hasAdault", hasAdault);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	/**
	 * Posts authResult on a background thread and, on a success status, marks the user in
	 * auth_submit. doInBackground sends authResult whatever whichAction holds.
	 */
	class GetOrderTask extends AsyncTask<Void, Void, String> {

		String authResult;
		String serial;
		String result;
		String whichAction;

		public GetOrderTask(String whichAction, String authResult,
				String serial, String result) {
			this.whichAction = whichAction;
			this.authResult = authResult;
			this.serial = serial;
			this.result = result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			return commitAuth(this.authResult);
		}

		@Override
		protected void onPostExecute(String preOrderJson) {

			// Null or empty responses are ignored, including the empty string from a failed
			// commitAuth.
			if (preOrderJson == null || preOrderJson.equals("")) {
			} else {
				try {

					JSONObject preOrderObj = new JSONObject(preOrderJson);
					// optString returns an empty string when status is missing, and only the exact
					// value success records the flag.
					String result = preOrderObj
							.optString("status", "");
					if (!TextUtils.isEmpty(result) && result.equals("success")) {
						if (authSharedPreferences != null) {
							SharedPreferences.Editor edit = authSharedPreferences.edit();
							// The key uses xmwuserID as it stands when the response arrives, so
							// user u1 gives u1_hasAdault. A later realNameRegister call made
							// before the response changes which user is marked.
							edit.putBoolean(xmwuserID + "_hasAdault", true);
							edit.commit();
						}
						Log.e("zxy", "上报success");
					}

				} catch (JSONException e) {
					// A response that cannot be parsed is printed and otherwise ignored.
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * The declaration order is the lifecycle order that isInited and login rely on through ordinal
	 * comparisons, so inserting a constant shifts those checks.
	 */
	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

}
