/*
 * Adapts a game's calls for setup, login, payment, role reporting, exit and Activity lifecycle
 * onto the UxmwPlatform and UxmwSDK singletons, and reports results back through
 * XmwIDispatcherCallback codes. initxmw must run first: it stores the context, waits for storage
 * and phone-state permissions, then reads app metadata, starts an update check and initializes the
 * platform, whose listener routes login, payment and logout events to the callbacks stored by the
 * matching invoke methods. The Handler mHandler is the hub: background threads and platform
 * callbacks post numbered messages so that callbacks and dialogs run on the Handler's thread.
 * Updates flow from updataVersion through a prompt, a download thread and an install step checked
 * against this app's signature. The host Activity must forward onRequestPermissionsResult and
 * onActivityResult so permission and settings round trips can resume.
 */
package com.calribex.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.braverel.sdk.PayParams;
import com.braverel.sdk.ProductQueryResult;
import com.braverel.sdk.UserExtraData;
import com.braverel.sdk.UxmwSDK;
import com.braverel.sdk.platform.UxmwExitListener;
import com.braverel.sdk.platform.UxmwInitListener;
import com.braverel.sdk.platform.UxmwPlatform;
import com.braverel.sdk.utils.UxmwHttpUtils;
import com.braverel.sdk.verify.UToken;
import com.calribex.app.res.Rx;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.model.UpdateData;
import com.calribex.model.XmwGameRoleInfo;
import com.calribex.model.XmwPayParams;
import com.calribex.utils.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi is suppressed for the whole class; canRequestPackageInstalls in installApk is guarded by
 * an explicit SDK_INT check.
 */
@SuppressLint("NewApi")
public abstract class XmwMatrix_all {
    /**
     * 上下文
     */
    public Context mcontext;
    /**
     * 调试标识
     */
    public final String TAG = "XMW";
    /**
     * 是否是横屏
     */
    public boolean isLandScape = true;
    /**
     * Oappid
     */
    public String OPENAPPID = "";
    /**
     * 渠道id
     */
    public String agentID = "1001";
    /**
     * Per-channel preferences file holding a "create_role"+roleId flag for each role already
     * reported as created; it stays null until platform init reports success, and while null every
     * role report is sent as a login (type 3).
     */
    private SharedPreferences rolepreferences;
    /**
     * 支付参数
     */
    private XmwPayParams xmwPayParams;
    /**
     * Last role passed to submitGameRoleData; payMethod and payUxmw copy role and server fields
     * from it, so payments made before any role report carry none.
     */
    private XmwGameRoleInfo xmwRoleInfo;
    /**
     * SDK回调:初始化
     */
    XmwIDispatcherCallback initcallbackReal;
    /**
     * SDK回调:登录
     */
    public XmwIDispatcherCallback loginCallback;
    /**
     * SDK回调:登出
     */
    public XmwIDispatcherCallback logoutCallback;
    /**
     * SDK回调:切换账号
     */
    public XmwIDispatcherCallback changeUserCallback;
    /**
     * SDK回调:token
     */
    public XmwIDispatcherCallback tokenCallback;
    /**
     * SDK回调:支付
     */
    public XmwIDispatcherCallback curcallback;
    /**
     * 权限：初始化所需权限
     */
    public final int INIT_PER_REQUEST_CODE = 19800;
    /**
     * Request code for the app settings screen opened after initial permissions were refused;
     * onActivityResult rechecks both permissions when it returns.
     */
    public final int INIT_IMEI_CODE = 19801;
    /**
     * Counts refused results across initial permission requests; it is reset to 0 only when a
     * return from settings finds both permissions granted.
     */
    public int initReadIMEICount = 0;
    /**
     * 权限：安装应用
     */
    public final int INSTALL_REQUEST_CODE = 1865566;
    /**
     * 权限：下载（写入存储）
     */
    public final int WRITE_REQUEST_CODE = 1865577;
    /**
     * Consecutive storage refusals during an update download: the first refusal asks again, the
     * second switches to the settings dialog.
     */
    public int writeExternalCount = 0;
    /**
     * Reset to 0 when the install permission is granted; nothing in this class increments it.
     */
    public int installPermissionCount = 0;
    /**
     * 是否更新
     */
    public boolean isdown = false;
    /**
     * 版本更新接口
     */
    public String versionUrl = XmwTimeData.getInstance().ahost + "/versions/latest";
    /**
     * 是否强制更新
     */
    private int isforce = 0;
    /**
     * Download address set when the user accepts an update; the download thread reads it.
     */
    public String updataurl = "";
    /**
     * The pair of permissions initialization waits for; initxmw, onRequestPermissionsResult and
     * onActivityResult all check this same pair.
     */
    private static final String[] NEED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Shared by the storage and install-package requests, so onRequestPermissionsResult tells them
     * apart by the first requested permission.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 1855566;//权限请求码
    /**
     * 版本更新
     */
    public String apkname = "xmw_updataapk.apk";
    /**
     * 下载apk进度
     */
    public int progress;
    /**
     * 取消更新
     */
    public boolean cancelUpdate = false;
    /**
     * 进入apk更新路径
     */
    public String mSavePath;

    /**
     * Returns the device model string from Build.
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 上传游戏角色信息
     */
    public void setGameRole(GameRoleInfo gameRoleInfo) {
        // Marks the first report of an accountid as a role creation: with the flag absent, type 2
        // and a creation time in seconds are set and the flag is committed, so later calls send
        // type 3. Example: first call for accountid "42" finds no "create_role42", sends type 2
        // and stores it; the next call sends type 3.
        Log.e(TAG, "设置游戏角色信息");

        XmwGameRoleInfo xmwGameRoleInfo = new XmwGameRoleInfo();
        if (rolepreferences != null
                && !rolepreferences.getBoolean("create_role" + gameRoleInfo.getAccountid(), false)) {
            xmwGameRoleInfo.setDataType(2);
            xmwGameRoleInfo.setRoleCreateTime(System.currentTimeMillis()/1000);
            rolepreferences.edit().putBoolean(
                    "create_role" + gameRoleInfo.getAccountid(), true).commit();
        } else {
            xmwGameRoleInfo.setDataType(3);
        }

        xmwGameRoleInfo.setServerId(gameRoleInfo.getServerid());
        xmwGameRoleInfo.setServerName(gameRoleInfo.getServername());
        xmwGameRoleInfo.setRoleId(gameRoleInfo.getAccountid());
        xmwGameRoleInfo.setRoleName(gameRoleInfo.getRolename());
        // Text numbers fall back to a default when empty or unparsable: level "12" gives 12, "abc"
        // gives 1; gold and diamond fall back to 0.
        xmwGameRoleInfo.setRoleLevel(stringToInt(gameRoleInfo.getRolelv(), 1));
        xmwGameRoleInfo.setVip(gameRoleInfo.getRolevip() == null ? "1"
                : gameRoleInfo.getRolevip());
        xmwGameRoleInfo.setGold(stringToInt(gameRoleInfo.getGold(), 0));
        xmwGameRoleInfo.setDiamond(stringToInt(gameRoleInfo.getDiamond(), 0));
        xmwGameRoleInfo.setProfessionName(
                gameRoleInfo.getProfession() == null ? "法师" : gameRoleInfo.getProfession());
        // Party, gender and power are sent as fixed values; GameRoleInfo supplies no such fields.
        xmwGameRoleInfo.setPartyId("1");
        xmwGameRoleInfo.setPartyName("1");
        xmwGameRoleInfo.setRoleGender(0);
        xmwGameRoleInfo.setPower("1");
        // Level-up time is in seconds, like the creation time.
        xmwGameRoleInfo.setRoleLevelUpTime(System.currentTimeMillis()/1000);

        submitGameRoleData(xmwGameRoleInfo);
    }

    /**
     * 上传游戏角色等级信息
     */
    public void upDataRole(GameRoleInfo gameRoleInfo) {
        Log.e(TAG, "游戏角色升级信息设置");
        // A null role is ignored without any callback; type 4 marks a level-up report.
        if (gameRoleInfo != null) {
            XmwGameRoleInfo xmwGameRoleInfo = new XmwGameRoleInfo();
            xmwGameRoleInfo.setDataType(4);
            xmwGameRoleInfo.setServerId(gameRoleInfo.getServerid());
            xmwGameRoleInfo.setServerName(gameRoleInfo.getServername());
            xmwGameRoleInfo.setRoleId(gameRoleInfo.getAccountid());
            xmwGameRoleInfo.setRoleName(gameRoleInfo.getRolename());
            xmwGameRoleInfo.setRoleLevel(stringToInt(gameRoleInfo.getRolelv(), 1));
            xmwGameRoleInfo.setVip(gameRoleInfo.getRolevip() == null ? "1"
                    : gameRoleInfo.getRolevip());
            xmwGameRoleInfo.setGold(stringToInt(gameRoleInfo.getGold(), 0));
            xmwGameRoleInfo.setDiamond(stringToInt(gameRoleInfo.getDiamond(), 0));
            xmwGameRoleInfo.setProfessionName(
                    gameRoleInfo.getProfession() == null ? "法师" : gameRoleInfo.getProfession());
            xmwGameRoleInfo.setPartyId("1");
            xmwGameRoleInfo.setPartyName("1");
            xmwGameRoleInfo.setRoleGender(0);
            xmwGameRoleInfo.setPower("1");

            xmwGameRoleInfo.setRoleLevelUpTime(System.currentTimeMillis()/1000);
            submitGameRoleData(xmwGameRoleInfo);
        }
    }

    /**
     * 提交角色信息
     */
    public void submitGameRoleData(XmwGameRoleInfo xmwGameRoleInfo) {
        // Stored before reporting so later payments carry this role. submitUxmwExtraData may turn
        // a type 3 into type 2, and the server upload reads the type afterwards, so both receivers
        // see the same value.
        xmwRoleInfo = xmwGameRoleInfo;
        submitUxmwExtraData(xmwGameRoleInfo);

        subGameRoleToXMW(xmwGameRoleInfo.getDataType(), xmwGameRoleInfo);
    }

    /**
     * Username from the last successful login token; sent as "account" in role uploads and null
     * before any login.
     */
    private String xmwAccount;

    /**
     * 上传角色信息
     */
    public void subGameRoleToXMW(final int dataType, final XmwGameRoleInfo xmwGameRoleInfo) {
        // Runs on its own thread because the HTTP post blocks; the outcome is only logged and no
        // callback is told.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Endpoint follows the role object's type: 2 and 3 go to login_role, 4 and any
                // other value go to upgrade.
                String apiName = "/games/upgrade";
                if (xmwGameRoleInfo.getDataType() == 2) {
                    apiName = "/games/login_role";
                } else if (xmwGameRoleInfo.getDataType() == 3) {
                    apiName = "/games/login_role";
                } else if (xmwGameRoleInfo.getDataType() == 4) {
                    apiName = "/games/upgrade";
                }
                // Form fields for the post; numeric role fields are turned into text by
                // concatenation.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("client_id", XmwTimeData.getInstance().OAppId);
                paramMap.put("account", xmwAccount);
                paramMap.put("accountid", xmwGameRoleInfo.getRoleId());
                paramMap.put("serverid", xmwGameRoleInfo.getServerId());
                paramMap.put("servername", xmwGameRoleInfo.getServerName());
                paramMap.put("rolename", xmwGameRoleInfo.getRoleName());
                paramMap.put("rolelv", "" + xmwGameRoleInfo.getRoleLevel());
                paramMap.put("rolevip", xmwGameRoleInfo.getVip());
                paramMap.put("gold", "" + xmwGameRoleInfo.getGold());
                paramMap.put("diamond", "" + xmwGameRoleInfo.getDiamond());
                paramMap.put("profession", xmwGameRoleInfo.getProfessionName());
                String roleResult = UxmwHttpUtils.httpPost(
                        XmwTimeData.getInstance().ahost + apiName, paramMap);
                // A missing or non-"success" status only logs the raw reply; unparsable JSON
                // prints a stack trace.
                if (roleResult != null && !roleResult.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(roleResult);
                        String status = jsonObject.optString("status");
                        if (TextUtils.isEmpty(status) || !status.equals("success")) {
                            Log.d("UxmwSDK", "roleResult is " + roleResult);
                        } else {
                            Log.e(
                                    "UxmwSDK", "上传游戏角色信息成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    private ExecutorService threadPool;

    /**
     * Returns threadPool when it is set, otherwise a new cached pool from Executors.
     */
    public ExecutorService getThreadPool() {
        return threadPool != null ? threadPool : Executors
                .newCachedThreadPool();
    }

    /**
     * Loading dialog shown by message 5 and dismissed by message 6.
     */
    private AlertDialog alertDialog;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object. Codes: 3/4 login result, 5/6 loading dialog, 7 update prompt, 35/36
     * download progress and install, 51 payment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Login success: obj is a JSON string holding authorization_code, passed to
                // loginCallback with code 0.
                case 3:
                    String data = (String) msg.obj;
                    if (loginCallback != null) {
                        loginCallback.onFinished(0, data);
                    }
                    break;
                // Login failure reaches loginCallback with code 1 and a fixed message.
                case 4:
                    if (loginCallback != null) {
                        loginCallback.onFinished(1, "登录失败");
                    }

                    break;
                case 5:
                    // The dialog gets a transparent background and a custom layout; setContentView
                    // follows show because an AlertDialog builds its own content when first shown,
                    // which would replace a layout set earlier.
                    alertDialog = new AlertDialog.Builder(mcontext).create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                    alertDialog.setCancelable(false);
                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                KeyEvent event) {
                            // 屏蔽搜索键和返回键
                            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                                // Consuming back and search keeps the loading dialog open;
                                // together with setCancelable(false), only message 6 closes it.
                                return true;
                            }
                            return false;
                        }
                    });
                    alertDialog.show();
                    alertDialog
                            .setContentView(Rx.layout.loading_alert);
                    alertDialog.setCanceledOnTouchOutside(false);

                    break;
                case 6: {

                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    break;
                }
                // Update information posted by updataVersion becomes the prompt dialog.
                case 7:

                    UpdateData updata = (UpdateData) msg.obj;
                    initalert("更新提示", updata);
                    break;
                // progress is in thousandths, matching the dialog's setMax(1000).
                case 35:
                    updataDialog.setProgress(progress);
                    break;
                // Download finished: installation starts and goInstalled lets the dialog's confirm
                // button retry it; for an optional update the dialog closes, a forced one keeps it
                // open.
                case 36:
                    installApk();
                    goInstalled = true;
                    if (isforce == 0) {
                        if (updataDialog != null) {
                            updataDialog.dismiss();
                        }
                    }
                    break;
                // Payment with the params stored by invokePayNew, so the platform pay call runs on
                // the Handler's thread.
                case 51:
                    payUxmw(xmwPayParams);
                    break;
            }

        }

    };
    /**
     * Created only when initxmw has to request permissions; goSetting shows nothing while it is
     * null.
     */
    AlertDialog.Builder builder;

    /**
     * 初始化
     */
    public void initxmw(Context mcontext, XmwIDispatcherCallback callback, boolean isLandScape) {
        // Stores the context and orientation for every later call. With both permissions held,
        // initialization continues at once; otherwise they are requested, which needs the context
        // to be an Activity, and onRequestPermissionsResult resumes.
        Log.i(TAG, "initxmw()");

        this.isLandScape = isLandScape;
        this.mcontext = mcontext;
        Rx.conR = mcontext;
        initcallbackReal = callback;

        if (DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.READ_PHONE_STATE)
                ) {
            initXMWReal();
        } else {
            builder = new AlertDialog.Builder(mcontext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            ActivityCompat.requestPermissions((Activity) mcontext, NEED_PERMISSIONS, INIT_PER_REQUEST_CODE);//请求权限

        }
    }

    /**
     * Activity overload that assumes landscape.
     */
    public void initxmw(Activity activity, XmwIDispatcherCallback callback) {
        initxmw(activity, callback, true);
    }

    /**
     * Overload without an init callback, so no init result is reported.
     */
    public void initxmw(Context context, boolean isLandScape) {
        initxmw(context, null, isLandScape);
    }

    @SuppressLint("HardwareIds")
    public void initXMWReal() {
        if (mcontext != null) {

            try {
                ApplicationInfo info = mcontext.getPackageManager()
                        .getApplicationInfo(mcontext.getPackageName(),
                                PackageManager.GET_META_DATA);
                XmwTimeData.getInstance().OAppId = info.metaData.getString("CLIENTID");
                XmwTimeData.getInstance().agent_id = "rsdk_" + UxmwSDK.getInstance().getChannleName();
                PackageInfo pInfo = mcontext.getPackageManager()
                        .getPackageInfo(mcontext.getPackageName(), 0);
                XmwTimeData.getInstance().versionCode = pInfo.versionCode;
                updataVersion(XmwTimeData.getInstance().OAppId, XmwTimeData.getInstance().agent_id, XmwTimeData.getInstance().versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Platform initialization runs even when the package lookup above failed.
            initUxmwSDK(mcontext, initcallbackReal);
        } else {
            if (initcallbackReal != null) {
                initcallbackReal.onFinished(1, "初始化失败,Context不能为NULL");
            }
        }
    }

    /**
     * 初始化第三方sdk
     */
    private void initUxmwSDK(final Context mcontext, final XmwIDispatcherCallback initcallback) {
        try {
            // The listener stays registered for the platform's lifetime and routes every later
            // login, payment and logout event to whichever callbacks are stored at that moment.
            UxmwPlatform.getInstance().init((Activity) mcontext, new UxmwInitListener() {
                @Override
                public void onInitResult(int state, String result) {
                    // State 1 reports code 0 and opens the role preferences; state 2 reports code
                    // 1; any other state is ignored.
                    switch (state) {
                        case 1:
                            if (initcallback != null) {
                                initcallback.onFinished(0, "SDK初始化完成！");
                            }
                            // Role-creation tracking starts only here, after a successful init;
                            // the file is named from the channel plus "sp".
                            rolepreferences = XmwMatrix_all.this.mcontext.getSharedPreferences(UxmwSDK.getInstance().getChannleName() + "sp", Context.MODE_PRIVATE);

                            break;
                        case 2:
                            if (initcallback != null) {
                                initcallback.onFinished(1, "SDK初始化异常！");
                            }
                            break;
                    }
                }

                @Override
                public void onLoginResult(int code, UToken uToken) {
                    // Code 4 stores the username for role uploads and wraps the token as
                    // {"authorization_code": token} in message 3; code 5 posts message 4. Other
                    // codes are ignored.
                    switch (code) {
                        case 4:
                            xmwAccount = uToken.getUsername();

                            try {
                                JSONObject object = new JSONObject();
                                object.put("authorization_code", uToken.getToken());
                                Message message = new Message();
                                message.what = 3;
                                message.obj = object.toString();
                                mHandler.sendMessage(message);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            break;
                        case 5:
                            if (mHandler != null) {
                                Message message1 = new Message();
                                message1.what = 4;
                                message1.obj = "登录失败";
                                mHandler.sendMessage(message1);
                            }

                            break;
                    }
                }

                @Override
                public void onProductQueryResult(List<ProductQueryResult> results) {

                }

                @Override
                public void onPayResult(int code, String msg) {
                    // Code 10 reports success as 0; codes 11, 33 and 34 report 99; any other code
                    // produces no callback. The callback is the one stored by the last payment
                    // call.
                    switch (code) {
                        case 10:
                            curcallback.onFinished(0, "支付成功");
                            break;
                        case 11:
                            curcallback.onFinished(99, "支付失败");
                            break;
                        case 33:
                            curcallback.onFinished(99, "支付失败");
                            break;
                        case 34:
                            curcallback.onFinished(99, "支付失败");
                            break;
                    }
                }

                @Override
                public void onSwitchAccount(UToken uToken) {
                    if (logoutCallback != null) {
                        logoutCallback.onFinished(0, "登出");
                    }
                    if (uToken != null) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("authorization_code", uToken.getToken());
                            Message message = new Message();
                            message.what = 3;
                            message.obj = object.toString();
                            mHandler.sendMessage(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLogout() {
                    if (logoutCallback != null) {
                        try {
                            XmwTimeData.getInstance().access_token = "";
                            closeXmw(mcontext);
                            logoutCallback.onFinished(0, "登出");
                        } catch (Exception e) {
                            logoutCallback.onFinished(1, "登出异常!");
                        }
                    } else {
                        if (changeUserCallback != null) {
                            changeUserCallback.onFinished(1, "切换账号");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions from initialization, including a failed Activity cast, are only logged
            // and no init callback is made.
            Log.e("UxmwSDK", "initSDK:" + e);
        }

    }

    /**
     * Empty hook, called on logout and when a forced update is refused; subclasses can override
     * it.
     */
    public void closeXmw(Context context) {
    }

    /**
     * Only logs.
     */
    public void showXMWFloating() {
        Log.e(TAG, "showXMWFloating()");
    }

    /**
     * Only logs.
     */
    public void dismissXMWFloating() {
        Log.e(TAG, "dismissXMWFloating()");
    }

    /**
     * 退出游戏
     */
    public void exitXMW(Activity activity, XmwIDispatcherCallback exitcallback) {
        // Delegates directly; exitMethod reports code 2 when the activity is null.
        exitMethod(activity, exitcallback);
    }

    public void exitAndChangeXMW(Activity activity, XmwIDispatcherCallback exitcallback) {
        // Unlike exitMethod, a null activity here reports code 1.
        Log.i(TAG, "exitMethod()");
        if (activity != null) {
            exitMethod(activity, exitcallback);
        } else {
            exitcallback.onFinished(1, "调用退出游戏方法失败,Context不能为NULL");
        }
    }

    /**
     * 退出游戏
     */
    public void exitMethod(Activity activity, final XmwIDispatcherCallback exitcallback) {
        Log.i(TAG, "exitMethod()");
        if (activity != null) {
            // If the platform has its own exit dialog it decides, and code 0 is reported when it
            // finishes. Otherwise a local dialog appears: the positive button only closes it, the
            // neutral one exits the platform and reports 0, and cancelling reports nothing.
            if (UxmwPlatform.getInstance().hasExitDialog()) {
                UxmwPlatform.getInstance().exitSDK(new UxmwExitListener() {
                    @Override
                    public void onExitFinish() {
                        Log.e("ExitLog", "游戏最上层退出确认");
                        exitcallback.onFinished(0, "退出游戏");
                    }
                });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("退出确认");
                builder.setMessage("现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UxmwPlatform.getInstance().exitSDK();
                        exitcallback.onFinished(0, "退出游戏");
                    }
                });
                builder.show();
            }
        } else {
            exitcallback.onFinished(2, "调用退出游戏方法失败,Context不能为NULL");
        }

    }

    /**
     * 登出
     */
    public void logoutXMW(Activity mcontext, XmwIDispatcherCallback callback) {
        // The callback is stored before logout so onLogout in the platform listener finds it.
        logoutCallback = callback;
        UxmwPlatform.getInstance().logout();
    }


    /**
     * 设置切换账号回调
     */
    public void setChangeUserCallBack(XmwIDispatcherCallback callBack) {
        // Used only by onLogout when no logout callback is set.
        changeUserCallback = callBack;
    }

    /**
     * 登录
     */
    public void invokeLogin(Context mcontext, XmwIDispatcherCallback callback, boolean isLand) {
        Log.i(TAG, "invokeLogin()");
        // Delegates with a request code of 123.
        invokeLogin(mcontext, callback, isLand, 123);
    }

    /**
     * 登录
     */
    public void invokeLogin(Context mcontext, final XmwIDispatcherCallback callback, boolean isLand, int exitConformRequestCode) {
        // Stores the callback for onLoginResult, which answers later through the Handler; a null
        // context reports code 1 at once.
        if (mcontext != null) {
            loginCallback = callback;
            UxmwPlatform.getInstance().login((Activity) mcontext);
        } else {
            callback.onFinished(1, "调用登录失败,Context不能为NULL");
        }
    }

    /**
     * 支付
     */
    public void invokePay(Context context, XmwIDispatcherCallback curcallback, PayInfo info) {
        // Same path as invokePaypanda: PayInfo is converted in payMethod.
        payMethod(context, curcallback, info);
    }

    /**
     * 支付
     */
    public void invokePaypanda(Context context, XmwIDispatcherCallback curcallback, PayInfo info) {
        // Same path as invokePay.
        payMethod(context, curcallback, info);
    }

    /**
     * 支付（直接传入支付参数）
     */
    public void invokePayNew(Context context, XmwIDispatcherCallback curcallback, XmwPayParams xmwPayParams) {
        Log.i(TAG, "invokePayNew()");
        // Stores the callback and params in fields and posts message 51; the params field holds
        // only the latest request. Null params report code 1 at once.
        if (xmwPayParams != null) {
            this.curcallback = curcallback;
            this.xmwPayParams = xmwPayParams;
            mHandler.sendEmptyMessage(51);
        } else {
            curcallback.onFinished(1, "调用支付失败,XmwPayParams不能为NULL");
        }
    }

    private void payMethod(Context context, XmwIDispatcherCallback curcallback, PayInfo info) {
        // Converts PayInfo into XmwPayParams; the amount is parsed with default 0, so "600" gives
        // 600 and an empty amount gives 0.
        Log.i(TAG, "invokePay()");
        if (info != null) {
            this.curcallback = curcallback;
            XmwPayParams xmwPayParams = new XmwPayParams();
            xmwPayParams.setXmwOrderId(info.getPurchase_serial());
            xmwPayParams.setPrice(stringToInt(info.getAmount(), 0));
            // Product id and extension both come from app_ext1, defaulting to "1"; the CP order id
            // defaults to the current time in seconds.
            xmwPayParams.setProductId(info.getApp_ext1() == null ? "1" : info.getApp_ext1());
            xmwPayParams.setCpOrderId(info.getApp_order_id() == null ? System.currentTimeMillis() / 1000 + "" : info.getApp_order_id());
            xmwPayParams.setProductName(info.getApp_subject() == null ? "充值" : info.getApp_subject());
            xmwPayParams.setProductDesc(info.getApp_description() == null ? "充值" : info.getApp_description());
            xmwPayParams.setExtension(info.getApp_ext1() == null ? "1" : info.getApp_ext1());
            // Role and server fields are copied only after a role has been submitted.
            if (xmwRoleInfo != null) {
                xmwPayParams.setRoleId(xmwRoleInfo.getRoleId());
                xmwPayParams.setRoleName(xmwRoleInfo.getRoleName());
                xmwPayParams.setRoleLevel(xmwRoleInfo.getRoleLevel());
                xmwPayParams.setServerId(xmwRoleInfo.getServerId());
                xmwPayParams.setServerName(xmwRoleInfo.getServerName());
                xmwPayParams.setVip(xmwRoleInfo.getVip());
            }
            invokePayNew(context, curcallback, xmwPayParams);
        } else {
            curcallback.onFinished(1, "调用支付失败,PayInfo不能为NULL");
        }
    }

    /**
     * 真实调起支付
     */
    private void payUxmw(XmwPayParams xmwPayParams) {
        // Builds the platform PayParams with a buy count of 1; the description falls back to the
        // product name.
        PayParams payParams = new PayParams();
        payParams.setCoinNum(xmwPayParams.getCoinNum());
        payParams.setPrice(xmwPayParams.getPrice());
        payParams.setBuyNum(1);
        payParams.setExtension("" + xmwPayParams.getExtension());
        payParams.setProductId(xmwPayParams.getProductId());
        payParams.setProductName(xmwPayParams.getProductName());
        payParams.setProductDesc(xmwPayParams.getProductDesc() == null ? xmwPayParams.getProductName() : xmwPayParams.getProductDesc());
        payParams.setOrderID(xmwPayParams.getXmwOrderId());
        // Role fields are read again from the last submitted role at payment time, so a role
        // report between the payment call and this step is reflected.
        if (xmwRoleInfo != null) {
            payParams.setRoleId(xmwRoleInfo.getRoleId());
            payParams.setRoleLevel(xmwRoleInfo.getRoleLevel());
            payParams.setRoleName(xmwRoleInfo.getRoleName());
            payParams.setServerId(xmwRoleInfo.getServerId());
            payParams.setServerName(xmwRoleInfo.getServerName());
            payParams.setVip(xmwRoleInfo.getVip());
        }
        // The stored context must be an Activity for the platform pay call.
        UxmwPlatform.getInstance().pay((Activity) mcontext, payParams);
    }

    private void submitUxmwExtraData(XmwGameRoleInfo xmwRoleInfo) {
        // A type 3 report for a role with no creation flag is turned into type 2 with a creation
        // time and the flag is committed. Roles built by setGameRole already carry the flag, so
        // this affects objects passed straight to submitGameRoleData.
        Log.e(TAG, "submitUxmwExtraData: " + xmwRoleInfo.getDataType());
        if (xmwRoleInfo.getDataType() == 3) {
            if (rolepreferences != null) {
                if (!rolepreferences.getBoolean("create_role" + xmwRoleInfo.getRoleId(), false)) {
                    xmwRoleInfo.setDataType(2);
                    xmwRoleInfo.setRoleCreateTime(System.currentTimeMillis()/1000);
                    rolepreferences.edit().putBoolean(
                            "create_role" + xmwRoleInfo.getRoleId(), true).commit();
                }
            }
        }
        String serverID = xmwRoleInfo.getServerId();
        UserExtraData uxmwExtraData = new UserExtraData();
        uxmwExtraData.setDataType(xmwRoleInfo.getDataType());
        // The platform takes an integer server id; "25" gives 25, while "s1" or empty gives 1.
        // Gold is sent as the money amount.
        uxmwExtraData.setServerID(stringToInt(serverID, 1));
        uxmwExtraData.setServerName(xmwRoleInfo.getServerName());
        uxmwExtraData.setRoleID(xmwRoleInfo.getRoleId());
        uxmwExtraData.setRoleName(xmwRoleInfo.getRoleName());
        uxmwExtraData.setPartyName(xmwRoleInfo.getPartyName() + "");
        uxmwExtraData.setRoleLevel(xmwRoleInfo.getRoleLevel() + "");
        uxmwExtraData.setVip(xmwRoleInfo.getVip());
        uxmwExtraData.setRoleCreateTime(xmwRoleInfo.getRoleCreateTime());
        uxmwExtraData.setRoleLevelUpTime(xmwRoleInfo.getRoleLevelUpTime());
        uxmwExtraData.setMoneyNum(xmwRoleInfo.getGold());
        UxmwPlatform.getInstance().submitExtraData(uxmwExtraData);
    }

    /**
     * Returns the parsed value, or defValue when the text is null, empty or not an integer: ("7",
     * 1) gives 7, (null, 1) gives 1, ("x", 0) gives 0.
     */
    public int stringToInt(String testStr, int defValue) {
        if (!TextUtils.isEmpty(testStr)) {
            try {
                defValue = Integer.parseInt(testStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;


    }

    public void showTTAD(int adType, String adPlace, String adExtra, XmwIDispatcherCallback callback) {
        // Reports to the callback at once with a random code from 0 to 5; no ad is requested here.
        callback.onFinished(new Random().nextInt(6), "广告回调");
    }


    public void showDownloadDialog() {
        // Non-cancellable horizontal progress dialog on a 0–1000 scale; the download starts right
        // after it is shown.
        updataDialog = new ProgressDialog(mcontext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        updataDialog.setTitle("正在下载");
        updataDialog.setMessage("请稍候...");
        updataDialog.setCancelable(false);
        updataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updataDialog.setMax(1000);
        updataDialog.setProgress(0);
        updataDialog.setCanceledOnTouchOutside(false);
        updataDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Installation is offered only after message 36 has set goInstalled.
                if (goInstalled) {
                    installApk();
                }
            }
        });
        updataDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling a forced update sends the user to the home screen and kills the
                // process; an optional one just closes the dialog.
                if (isforce == 1) {
                    updataDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mcontext.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    updataDialog.dismiss();
                }

            }
        });
        updataDialog.show();
        downloadApk();

    }

    /**
     * Shared with the download thread, which may dismiss it when the download ends.
     */
    ProgressDialog updataDialog;//更新下载的进度条
    /**
     * Set by message 36 and never cleared, so the confirm button can retry installation.
     */
    private boolean goInstalled = false;

    /**
     * 开启子线程下载更新
     */
    public class downloadApkThread extends Thread {
        /**
         * Streams the update into the external download folder using the URL's last path segment
         * as the file name. Each chunk posts message 35; a read returning 0 or less posts message
         * 36 and stops. The loop also ends when cancelUpdate is set.
         */
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // The save path is the external storage root plus "download"; installApk
                    // builds the file from this path and apkname later.
                    mSavePath = sdpath + "download";
                    URL url = new URL(updataurl);
                    System.out.println("updataurl:" + updataurl);
                    // apkname is overwritten here, so installApk and doinstallApk look for the
                    // file under the downloaded name.
                    apkname = getApkName(updataurl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last folder level; the storage root already
                        // exists.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, apkname);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (count * 1000.0F / length);


                        mHandler.sendEmptyMessage(35);
                        if (numread <= 0) {

                            mHandler.sendEmptyMessage(36);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                    fos.close();
                    is.close();

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Optional updates close the dialog once the thread ends, whether it finished or
            // failed; forced updates keep it open.
            if (isforce == 0) {
                if (updataDialog != null) {
                    updataDialog.dismiss();
                }
            }
        }
    }


    /**
     * 从服务器上获取最新版本
     */
    public void updataVersion(final String oappid, final String agentid, final int versioncode) {

        // Asks the version endpoint with client_id and agent_id; the reply's gameversion and
        // sdkversion are parsed from text with default "0". If either is newer than the local
        // version code or SDK version, an UpdateData is posted as message 7. Example: gameversion
        // "12" against version code 10 prompts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("client_id", oappid);
                map.put("agent_id", agentid);
                String versionResult = UxmwHttpUtils.httpGet(versionUrl, map);
                if (versionResult != null && !versionResult.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(versionResult);
                        int gameversion = Integer.parseInt(jsonObject.optString("gameversion", "0"));
                        int sdkversion = jsonObject.optString("sdkversion", "0") == null ? 0 : Integer.parseInt(jsonObject.optString("sdkversion", "0"));

                        // Stored in the field so the download dialog and message 36 treat the
                        // update as forced (1) or optional (0).
                        isforce = jsonObject.optInt("force", 0);

                        System.out.println("gameversion:" + gameversion + " Version:" + versioncode);
                        System.out.println("sdkversion:" + sdkversion + " sdkVersion:" + XmwTimeData.getInstance().SDKVersion);
                        if (gameversion > versioncode || sdkversion > XmwTimeData.getInstance().SDKVersion) {
                            UpdateData upd = new UpdateData();
                            upd.setContent(jsonObject.optString("description", ""));
                            upd.setUrl(jsonObject.optString("url", "http://downloads.example/game.apk"));
                            upd.setIsforce(isforce);
                            Message message = new Message();
                            message.what = 7;
                            message.obj = upd;
                            mHandler.sendMessage(message);

                        }

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();


    }


    /**
     * 更新提示对话框
     */
    public void initalert(String tilte, final UpdateData updateData) {


        // Non-cancellable prompt: accepting stores the URL and opens the download dialog;
        // declining closes an optional update, while a forced update calls closeXmw, goes home and
        // kills the process.
        AlertDialog.Builder builder  = new AlertDialog.Builder(mcontext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setCancelable(false)
                .setTitle(tilte)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        isdown = true;
                        updataurl = updateData.getUrl();
                        showDownloadDialog();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (updateData.getIsforce() == 0) {//用户自愿取消下载
                            dialogInterface.dismiss();
                        } else {
                            closeXmw(mcontext);
                            dialogInterface.dismiss();
                            // 回到主界面
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mcontext.startActivity(intent);
                            // 杀掉进程
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
        // The description is shown only when update data is present.
        if (updateData != null) {
            builder.setMessage(updateData.getContent());
        }
        builder.create().show();
    }


    /**
     * 获取系统版本号
     */
    public String getSys() {
        // Returns the Android release version string.
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备id
     */
    public String getaid(Context context) {
        // Reads the ANDROID_ID key through Settings.System.getString.
        return android.provider.Settings.System.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * 安装
     */
    public void doinstallApk() {
        // Installs only an existing file that passes isSignedAsThisApp; a mismatch shows a toast
        // and stops.
        if (mcontext != null) {
            File sdkFile = new File(mSavePath, apkname);
            if (sdkFile.exists()) {
                if (!isSignedAsThisApp(sdkFile)) {
                    Toast.makeText(mcontext, "安装包校验失败", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                    try {
                        Uri uri = FileProvider.getUriForFile(mcontext.getApplicationContext(), mcontext.getPackageName() + ".xmw_file_provider", sdkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    intent.setDataAndType(Uri.fromFile(sdkFile), "application/vnd.android.package-archive");
                }
                mcontext.startActivity(intent);
            }
        }
    }

    /**
     * 下载的apk须与本应用同包名、同签名
     */
    private boolean isSignedAsThisApp(File apkFile) {
        // Accepts the archive only if it parses, has this app's package name and has a signature
        // array equal element by element to the installed app's; a failed lookup of the installed
        // package returns false.
        PackageManager pm = mcontext.getPackageManager();
        PackageInfo apk = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        try {
            PackageInfo self = pm.getPackageInfo(mcontext.getPackageName(), PackageManager.GET_SIGNATURES);
            return apk != null && self.packageName.equals(apk.packageName)
                    && apk.signatures != null && Arrays.equals(apk.signatures, self.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 取apkUrl最后一个“/”后面的部分，作为保存在本地的apk文件名 apkName
     */
    public String getApkName(String apkUrl) {
        // Takes the last path segment: ".../files/game_v2.apk" gives "game_v2.apk"; split drops
        // trailing empty parts, so ".../files/" gives "files". Otherwise the default name is
        // returned.
        String apkName = "xmwupdata.apk";
        if (apkUrl != "") {
            apkName = apkUrl.split("/")[apkUrl.split("/").length - 1];
            return apkName;
        } else {
            return apkName;
        }
    }

    public void downloadApk() {
        // With storage permission the thread starts at once; otherwise the request result handler
        // starts it when permission is granted.
        if (DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadApkThread downloadApkThread = new downloadApkThread();
            downloadApkThread.start();
        } else {
            ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);//请求权限

        }
    }

    /**
     * 安装apk
     */
    public void installApk() {
        // A missing file does nothing. From Android 8 the app must be allowed to install packages;
        // if not, a toast explains and the permission is requested, and a refusal there opens the
        // unknown-sources settings screen, whose return calls this method again.
        if (mcontext != null) {
            File sdkFile = new File(mSavePath, apkname);
            System.out.println("SavePath:" + mSavePath + "  apkName:" + apkname + " sdkName:" + sdkFile.toString());
            if (sdkFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (mcontext.getPackageManager().canRequestPackageInstalls()) {
                        doinstallApk();
                    } else {
                        Toast.makeText(mcontext, "升级新版本安装应用需要打开未知来源权限", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, PERMISSIONS_REQUEST_CODE);//请求权限

                    }
                } else {
                    doinstallApk();
                }
            }
        }
    }


    /**
     * 显示加载框
     */
    public void progress() {
        // Posted through the Handler so callers on any thread can show the loading dialog.
        mHandler.sendEmptyMessage(5);
    }

    /**
     * Posted through the Handler so the dismissal runs on the Handler's thread.
     */
    public void disprogress() {
        mHandler.sendEmptyMessage(6);
    }

    /**
     * 权限接管
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult()");
        // Initial request: refusals are counted, and init continues only when both permissions are
        // now held. Example: storage granted and phone state refused raises the count to 1 and
        // opens the settings prompt.
        if (requestCode == INIT_PER_REQUEST_CODE) {
            // An empty result array, as from an interrupted request, leaves initialization
            // waiting.
            if (grantResults.length > 0) {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        initReadIMEICount++;
                    }
                }
                if (DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.READ_PHONE_STATE)
                        ) {
                    initXMWReal();

                }  else {
                    if (initReadIMEICount > 0) {

                        goSetting("权限申请", "没有会影响到游戏运行，请在设置权限中给予存储和读取设备状态信息权限", INIT_IMEI_CODE);
                    }
                }
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (permissions.length > 0) {
                // Requests sharing PERMISSIONS_REQUEST_CODE are told apart by their first
                // permission.
                switch (permissions[0]) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        // A grant starts the download and resets the refusal count; the first
                        // refusal asks again, the second opens the settings prompt with
                        // WRITE_REQUEST_CODE.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            downloadApkThread downloadApkThread = new downloadApkThread();
                            downloadApkThread.start();
                            writeExternalCount = 0;
                        } else {
                            writeExternalCount++;
                            if (writeExternalCount < 2) {
                                ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);//请求权限

                            } else {
                                goSetting("存储权限申请", "该权限会影响到游戏运行，请在设置中给予存储权限", WRITE_REQUEST_CODE);
                            }
                        }
                        break;
                    case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                        // A grant installs at once; a refusal opens the unknown-sources settings
                        // screen, whose return reaches onActivityResult under
                        // INSTALL_REQUEST_CODE.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            doinstallApk();
                            installPermissionCount = 0;
                        } else {
                            Uri packageUri = Uri.parse("package:" + mcontext.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            ((Activity) mcontext).startActivityForResult(intent, INSTALL_REQUEST_CODE);
                        }

                        break;
                }
            }

        }
        // Every request code is also passed to the platform SDK.
        UxmwSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限被拒之后再次弹出申请权限的提示
     */
    public void goSetting(String tilte, String content, final int requestCode) {
        // Reuses the builder made by initxmw. "Go to settings" opens this app's details screen
        // with the given request code so onActivityResult can resume; the neutral button exits the
        // process.
        if (builder != null) {
            builder.setTitle(tilte);
            builder.setMessage(content);
            builder.setCancelable(false);
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mcontext.getPackageName(), null);
                    intent.setData(uri);
                    try {
                        ((Activity) mcontext).startActivityForResult(intent, requestCode);
                        dialog.dismiss();

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            });
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            builder.show();
        }
    }

    /**
     * 设置成功返回之后
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult()");
        // Returns from settings resume the step that was waiting: install, download or
        // initialization.
        switch (requestCode) {
            case INSTALL_REQUEST_CODE:
                installApk();
                break;
            case WRITE_REQUEST_CODE:
                downloadApk();
                break;
            case INIT_IMEI_CODE:
                // Init keeps looping through the settings prompt until both permissions are
                // granted or the user exits.
                if (DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.READ_PHONE_STATE)
                        ) {
                    initReadIMEICount = 0;
                    initXMWReal();

                } else {
                    goSetting("权限申请", "没有会影响到游戏运行，请在设置权限中给予存储和读取设备状态信息权限", INIT_IMEI_CODE);
                }
                break;
            default:
                break;
        }
        // Every result is also passed to the platform SDK.
        UxmwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards non-null configuration changes to the platform SDK.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration != null) {
            Log.e(TAG, "onConfigurationChanged()");
            UxmwSDK.getInstance().onConfigurationChanged(configuration);
        }
    }

    /**
     * Forwards to the platform SDK only when an activity is given.
     */
    public void onCreate(Activity activity) {
        if (activity != null) {
            Log.e(TAG, "onCreate()");
            UxmwSDK.getInstance().onCreate();
        }
    }

    /**
     * Same as the single-argument onCreate; the bundle is not forwarded.
     */
    public void onCreate(Activity activity, Bundle bundle) {
        if (activity != null) {
            Log.e(TAG, "onCreate()");
            UxmwSDK.getInstance().onCreate();
        }
    }

    /**
     * Forwards to the platform SDK only when an activity is given.
     */
    public void onDestroy(Activity activity) {
        if (activity != null) {
            Log.e(TAG, "onDestroy()");
            UxmwSDK.getInstance().onDestroy();
        }
    }

    /**
     * Null intents are not forwarded.
     */
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            Log.e(TAG, "onNewIntent()");
            UxmwSDK.getInstance().onNewIntent(intent);
        }
    }

    /**
     * Forwards to the platform SDK only when an activity is given.
     */
    public void onPause(Activity activity) {
        if (activity != null) {
            Log.e(TAG, "onPause()");
            UxmwSDK.getInstance().onPause();
        }
    }

    /**
     * Forwards to the platform SDK only when an activity is given.
     */
    public void onRestart(Activity activity) {
        if (activity != null) {
            Log.e(TAG, "onRestart()");
            UxmwSDK.getInstance().onRestart();
        }
    }

    /**
     * Forwards to the platform SDK only when an activity is given.
     */
    public void onResume(Activity activity) {
        if (activity != null) {
            Log.e(TAG, "onResume()");
            UxmwSDK.getInstance().onResume();
        }
    }

    /**
     * Empty; nothing is saved here.
     */
    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * Forwards to the platform SDK only when an activity is given.
     */
    public void onStart(Activity activity) {
        if (activity != null) {
            Log.e(TAG, "onStart()");
            UxmwSDK.getInstance().onStart();
        }
    }

    /**
     * Forwards to the platform SDK only when an activity is given.
     */
    public void onStop(Activity activity) {
        if (activity != null) {
            Log.e(TAG, "onStop()");
            UxmwSDK.getInstance().onStop();
        }
    }

    /**
     * Only logs; focus changes are not forwarded.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e(TAG, "onWindowFocusChanged()");
    }
}
