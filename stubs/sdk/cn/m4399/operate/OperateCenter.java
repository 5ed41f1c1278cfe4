/*
 * STAND-IN for the 4399 operate SDK (cn.m4399.operate), a sign-in and billing service that no
 * registry serves. Not the real SDK: only the members SiSan99SDK calls, with plain dialogs for
 * sign-in and quitting. Billing always answers unpaid unless a test calls setRechargePaid(true).
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.util.UUID;

public class OperateCenter {

    public interface OnInitGloabListener {
        void onInitFinished(boolean isLogin, User userInfo);

        void onUserAccountLogout(boolean fromUserCenter);

        void onSwitchUserAccountFinished(boolean fromUserCenter, User userInfo);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User userInfo);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String msg);
    }

    private static final String TAG = "OperateCenter";
    private static final int RESULT_OK = 0;
    private static final int RESULT_LOGIN_CANCELLED = 1;
    private static final int RESULT_UNPAID = 2;

    private static OperateCenter instance;

    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private User currentAccount;
    private boolean rechargePaid = false;

    public static OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    public static String getResultMsg(int resultCode) {
        switch (resultCode) {
            case RESULT_OK:
                return "成功";
            case RESULT_LOGIN_CANCELLED:
                return "登录取消";
            case RESULT_UNPAID:
                return "未支付";
            default:
                return "未知错误 " + resultCode;
        }
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public void init(Context context, OnInitGloabListener listener) {
        initListener = listener;
        Log.i(TAG, "init, game key " + config.gameKey);
        listener.onInitFinished(currentAccount != null, currentAccount);
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        showLogin(activity, "4399 登录", true, listener);
    }

    public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
        showLogin(activity, "4399 切换账号", false, listener);
    }

    /**
     * A cancelled switch (取消 or an empty name) keeps the current account and calls nothing back.
     */
    private void showLogin(Activity activity, String title, final boolean reportCancel,
                           final OnLoginFinishedListener listener) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            if (reportCancel) {
                                listener.onLoginFinished(false, RESULT_LOGIN_CANCELLED, null);
                            }
                            return;
                        }
                        currentAccount = new User(name, UUID.randomUUID().toString());
                        listener.onLoginFinished(true, RESULT_OK, currentAccount);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (reportCancel) {
                            listener.onLoginFinished(false, RESULT_LOGIN_CANCELLED, null);
                        }
                    }
                })
                .show();
    }

    public void logout() {
        currentAccount = null;
        if (initListener != null) {
            initListener.onUserAccountLogout(false);
        }
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(true);
                    }
                })
                .setNegativeButton("再玩一会", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(false);
                    }
                })
                .show();
    }

    public void recharge(Activity activity, int price, String orderId, String productName,
                         OnRechargeFinishedListener listener) {
        Log.i(TAG, "recharge " + orderId + " price " + price + " " + productName);
        int code = rechargePaid ? RESULT_OK : RESULT_UNPAID;
        listener.onRechargeFinished(rechargePaid, code, getResultMsg(code));
    }

    /**
     * Tests only: make billing answer paid.
     */
    public void setRechargePaid(boolean paid) {
        rechargePaid = paid;
    }

    public void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }

    public User getCurrentAccount() {
        return currentAccount;
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        initListener = null;
        currentAccount = null;
    }
}
