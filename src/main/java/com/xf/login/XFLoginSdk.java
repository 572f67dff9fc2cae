/*
 * Drives the login flow. init loads the app credentials into Constant, and onLogin opens either a
 * token-login dialog or the home dialog. The dialogs post their results to handler, which turns
 * them into listener calls on the main thread. A success goes through loginSuccess, which saves
 * the account with SPUtils, asks the server for the age, and only then reports success and age and
 * shows the floating view. onLogout and onDestroy remove that view, and onActivityResult hands a
 * picked image path to ContactGMDialog. mActivity and mListener are shared static state, so
 * onLogin must run before any result arrives.
 */
package com.xf.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.login.bean.LoginBean;
import com.xf.login.dialog.ContactGMDialog;
import com.xf.login.dialog.LoginDialog;
import com.xf.login.dialog.LoginHomeDialog;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录 SDK 入口：初始化、登录、注销、进入游戏、页面回调
 * 各登录弹窗通过 handler 回报结果：what=0 登录成功，1 取消，2 失败，4 切换账号
 */
public class XFLoginSdk {
    /**
     * Result codes passed as the first argument of OnLoginSuccess; the handler maps message what
     * values 0, 1, 2 and 4 onto them.
     */
    public final static int LOGIN_SUCCESS = 2000;
    public final static int LOGIN_CANCEL = 2001;
    public final static int LOGIN_FAILURE = 2002;
    public final static int SWITCH_ACCOUNT = 2003;
    //客服页选择图片的请求码
    public final static int REQUEST_CHOOSE_PHOTO = 51990;

    /**
     * Set by both init and onLogin, so loginSuccess uses the activity from whichever of those
     * calls ran last for storage and the request queue.
     */
    private static Activity mActivity;
    /**
     * Set only in onLogin; until then the handler drops every message.
     */
    private static XFLoginInterface mListener;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
     * the message.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            // A message that arrives before onLogin sets a listener is discarded silently; for a
            // success, that means nothing is saved either.
            if (mListener == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // These keys must match what the posting code puts in the Bundle; a missing
                    // key yields null, and that null is passed on to loginSuccess and stored.
                    loginSuccess(b.getString("openId|user"), b.getString("token|user"), b.getString("nickname|user"));
                    break;
                case 1:
                    mListener.OnLoginSuccess(LOGIN_CANCEL, "取消登录", "", "");
                    break;
                case 2:
                    mListener.OnLoginSuccess(LOGIN_FAILURE, b.getString("msg|user"), "", "");
                    break;
                case 4:
                    mListener.OnLoginSuccess(SWITCH_ACCOUNT, "切换账号", "", "");
                    break;
                // Any other what value, including 3, is ignored.
                default:
                    break;
            }
        }
    };

    public static void init(Activity activity, boolean ISORIENTATION) {
        mActivity = activity;
        Constant.HttpCheck(activity);
        Constant.ORIENTATION = ISORIENTATION;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // A value already set in Constant wins, and the manifest is read only for empty ones,
            // so calling init again does not overwrite them.
            if (TextUtils.isEmpty(Constant.APPID)) {
                // A missing APPID or PACKAGEID gives getInt's 0, which becomes "0"; that is not
                // empty, so the checks below do not report it.
                Constant.APPID = "" + appInfo.metaData.getInt("APPID");
            }
            if (TextUtils.isEmpty(Constant.APPKEY)) {
                Constant.APPKEY = appInfo.metaData.getString("APPKEY");
            }
            if (TextUtils.isEmpty(Constant.PACKAGEID)) {
                Constant.PACKAGEID = "" + appInfo.metaData.getInt("PACKAGEID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first empty value is reported; a missing APPKEY is caught here, because
        // getString returns null and TextUtils.isEmpty(null) is true.
        if (TextUtils.isEmpty(Constant.APPID)) {
            Toast.makeText(activity, "APPID错误", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(Constant.APPKEY)) {
            Toast.makeText(activity, "APPKEY错误", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(Constant.PACKAGEID)) {
            Toast.makeText(activity, "PACKAGEID错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 有保存的登录则用 token 登录，否则打开登录首页
     */
    public static void onLogin(Activity activity, XFLoginInterface listener) {
        mActivity = activity;
        mListener = listener;
        // The "" + prefix makes a String from the Object SPUtils returns; a null result would
        // become the text "null", which is not empty.
        String token = "" + SPUtils.get(activity, "token|xfyx", "");
        // The token path needs both the saved flag and a non-empty token. onLogout clears only the
        // flag, so after a logout the user reaches the home dialog even though the token stays
        // stored.
        if ((Boolean) SPUtils.get(activity, "login|xfyx", false) && !TextUtils.isEmpty(token)) {
            new LoginDialog(activity).builder()
                    .setUserName("" + SPUtils.get(activity, "nickname|xfyx", ""))
                    .setToken(token).setTypeLogin("4").show();
        } else {
            new LoginHomeDialog(activity).builder().show();
        }
    }

    /**
     * 登录成功：保存当前账号，查询年龄后回调游戏，显示悬浮球
     */
    private static void loginSuccess(final String openId, final String token, final String nickname) {
        // Credentials are saved before the age query, so a later failure still leaves this account
        // stored for the next onLogin token path.
        SPUtils.put(mActivity, "login|xfyx", true);
        SPUtils.put(mActivity, "openId|xfyx", openId);
        SPUtils.put(mActivity, "token|xfyx", token);
        SPUtils.put(mActivity, "nickname|xfyx", nickname);
        // islogin becomes true before the server has answered.
        Constant.islogin = true;
        Map<String, String> headers = new HashMap<>();
        // The appKey goes in a header and the ids go in the form body; the ids come from init, so
        // init must run first.
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("openId", openId);
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_IFADULT, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        //未实名的账号也带年龄（"0"）
                        if (!TextUtils.isEmpty(bean.getAge())) {
                            // Callbacks run in a fixed order: OnLoginSuccess with the token and
                            // openId, then GetUserInfo with the nickname and age, then the
                            // floating view is created. An age of "0" still counts as success.
                            mListener.OnLoginSuccess(LOGIN_SUCCESS, "登录成功", token, openId);
                            mListener.GetUserInfo(LOGIN_SUCCESS, nickname, bean.getAge());
                            FloatPresentImpl.getInstance().createFloat(mActivity);
                        } else {
                            // An empty or missing age is reported as a failure with the server's
                            // message, but the login state saved above is kept.
                            mListener.OnLoginSuccess(LOGIN_FAILURE, bean.getMsg(), "", "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, including a timeout, reports the same fixed message, and the
                // saved credentials are not rolled back.
                mListener.OnLoginSuccess(LOGIN_FAILURE, "网络错误", "", "");
            }
        }, params, headers);
        // The first attempt waits 500000 ms. Volley then grows the timeout by multiplier 1.0 to
        // 1000000 ms for the single retry, so an unanswered request takes about 25 minutes before
        // the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        XfUtlisApplication.getRequestQueue(mActivity).add(request);
    }

    public static void onLogout(Activity activity) {
        // Only the login flag is cleared; openId, token and nickname stay in SPUtils, the listener
        // stays set, and no callback is made.
        SPUtils.put(activity, "login|xfyx", false);
        Constant.islogin = false;
        FloatPresentImpl.getInstance().destoryFloat();
    }

    public static void onEnterGame(String serverName, String roleName) {
        // The names are only stored in Constant statics; nothing is sent from here.
        Constant.SAN = serverName;
        Constant.PAN = roleName;
    }

    /**
     * 客服页选择的图片路径交给 ContactGMDialog
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Another request code, a cancelled pick or an intent without data returns early, so
        // ContactGMDialog gets a message only after a successful photo pick.
        if (requestCode != REQUEST_CHOOSE_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Message msg = ContactGMDialog.mHandler.obtainMessage();
        Bundle b = new Bundle();
        // getPath can return null when the uri has no path, and that null is put in the Bundle as
        // it is.
        b.putString("picturePath", getPath(activity, data.getData()));
        msg.setData(b);
        msg.what = 0;
        ContactGMDialog.mHandler.sendMessage(msg);
    }

    private static String getPath(Activity activity, Uri uri) {
        // content: uris are resolved through the DATA column. Other schemes such as file:, an
        // empty cursor, or a null DATA value fall back to uri.getPath().
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    // finally closes the cursor on every path, including the early return above.
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    public static void onDestroy() {
        // Removes only the floating view; the saved login state and the listener are left as they
        // are.
        FloatPresentImpl.getInstance().destoryFloat();
    }
}
