/*
 * Connects a Cocos2dx game's JS layer to the PelnoLio login and reporting SDK and to TTAdNative
 * reward video ads. onCreate shows a timed splash image, builds the ad loader and registers a
 * login listener. On login success the listener sends uid and token to JS and preloads the first
 * reward video, using the config string saved by onLogin. onOpenAdvert plays the preloaded video
 * or reports failure, and each shown ad starts loading the next one, so mttRewardVideoAd and
 * isShow are shared by the SDK callbacks, onOpenAdvert and onResume. Role events become PelnoLio
 * user-info reports, and Activity lifecycle calls are forwarded to the PelnoLio singleton.
 */
package plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.xf.bridge.message.JavaMessage;
import com.xf.bridge.tool.ActivityTool;
import com.xf.bridge.tool.PlatformTool;
import com.xf.bridge.wrapper.SDKClass;
import com.xf.main.R;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.ReportType;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class pelnoLio extends SDKClass {
    private String TAG = "pelnoLio";
    private FrameLayout mFrameLayout = null;
    /**
     * Holds the raw string passed to onLogin. After login succeeds it becomes the ad config
     * (CodeID, RewardName, RewardAmount) for the first preload.
     */
    private String mData = null;
    private String mUserId = null;
    /**
     * Holds the loaded reward video ready to show. It is null before the first load finishes, and
     * again from the start of each AdPreloading until that load's onRewardVideoAdLoad.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    /**
     * Set true in onAdShow and cleared on close, completion, video error or reward verification.
     * onResume reads it to decide whether to show again.
     */
    boolean isShow = false;
    /**
     * Holds the config string from the latest onOpenAdvert, which the preload started in onAdShow
     * reuses.
     */
    String OpenAdvertData = "";

    @Override
    public void onCreate(Context context, FrameLayout mFrameLayout) {
        this.mFrameLayout = mFrameLayout;
        // Covers the game view with the splash image for 3000 ms.
        addSplashView(R.mipmap.splash, 3000);
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        // The cast requires the supplied context to be an Activity.
        PelnoLio.getInstance().onCreate((Activity) context, 1, null);
        PelnoLio.getInstance().setLoginListener(new XFListener() {
            @Override
            public void onLoginSuccess(OnlineUser onlineUser) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("uid", onlineUser.getUserId());
                    jsonObject.putOpt("token", onlineUser.getToken());
                    // This user id is reused by every later preload, including those started from
                    // onAdShow and onOpenAdvert.
                    mUserId = onlineUser.getUserId();
                    AdPreloading(mData, mUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when building the JSON threw, so JS may receive a partial object.
                JavaMessage.CallJsGL("OnLoginSuccess", jsonObject);
            }

            @Override
            public void onLoginFailed(String s) {

            }

            @Override
            public void onPaySuccess(OnlineUser onlineUser) {
            }

            @Override
            public void onPayFailed(String s) {
            }

            @Override
            public void onSdkLogout() {

            }

            @Override
            public void onSdkSwitch() {

            }

        });
    }

    @Override
    public void onLogin(String s) {
        Log.i("jswrapper", "登录" + s);
        PelnoLio.getInstance().login();
        mData = s;
    }

    @Override
    public void onLogout(String s) {
    }

    @Override
    public void onExit(String s) {
    }

    @Override
    public void onPay(String s) {

    }

    @Override
    public void onGameShare(String s) {

    }

    @Override
    public void onHideSplashView(String s) {

    }

    @Override
    public void onRoleCreate(String roleName) {
        ReportUserInfo(roleName, ReportType.CREATE_ROLE);
    }

    @Override
    public void onEnterGame(String roleName) {
        ReportUserInfo(roleName, ReportType.ENTER_GAME);
    }

    @Override
    public void onLevelUp(String roleName) {
        ReportUserInfo(roleName, ReportType.LEVEL_UP);
    }

    /**
     * Reads pid from the JSON string s and reports it as both role id and role name. The server id
     * and server name are fixed values.
     */
    public void ReportUserInfo(String s, ReportType reportType) {
        Log.i("jswrapper", "ReportUserInfo" + s);
        String pid = "";
        try {
            pid = PlatformTool.GetJsonValue(s, "pid");
        } catch (Exception e) {
            // A missing or unreadable pid ends the call with nothing reported.
            return;
        }
        UserInfoBean mUserInfoBean = new UserInfoBean();
        /**
         * 玩家上报角色创建信息的type 为{@link ReportType#CREATE_ROLE}
         * 玩家上报玩家进入服务器后的type为：{@link ReportType#ENTER_GAME}
         * 玩家等级提升的上报信息为：{@link ReportType#LEVEL_UP}
         */
        mUserInfoBean.setType(reportType);
        /**
         * 所处区服的ID
         */
        mUserInfoBean.setServerId("0");
        /**
         * 所处区服的名称
         */
        mUserInfoBean.setServerName("暴走向日葵");
        /**
         * 玩家角色ID
         */
        mUserInfoBean.setRoleId(pid);
        /**
         * 玩家角色名称
         */
        mUserInfoBean.setRoleName(pid);

        //上传玩家信息至服务器
        PelnoLio.getInstance().reportUserInfo(mUserInfoBean);
    }

    /**
     * Clears the current ad first, so onOpenAdvert reports failure until the new one loads. It
     * then reads the three config keys from s and requests a reward video asynchronously for the
     * given user id. For example, RewardAmount "10" asks for a reward amount of 10.
     */
    public void AdPreloading(String s, String mUserId) {
        mttRewardVideoAd = null;
        Log.i("jswrapper", "预加载视频" + s);
        String codeid = "";
        String rewardname = "";
        String rewardamount = "";
        try {
            codeid = PlatformTool.GetJsonValue(s, "CodeID");
            rewardname = PlatformTool.GetJsonValue(s, "RewardName");
            rewardamount = PlatformTool.GetJsonValue(s, "RewardAmount");
        } catch (Exception e) {
            // Any failure reading the keys returns before a request is made, leaving
            // mttRewardVideoAd null.
            return;
        }
        // RewardAmount must be a decimal integer string. The Integer.valueOf call below sits
        // outside the try, and it throws NumberFormatException for anything else.
        Log.i("jswrapper", "CodeID=" + codeid + ",RewardName=" + rewardname + ",RewardAmount=" + rewardamount);

        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeid)//广告广告位ID.
                .setSupportDeepLink(true)
                .setRewardName(rewardname) // 奖励的名称
                .setRewardAmount(Integer.valueOf(rewardamount))  //奖励的数量
                .setUserID(mUserId)//用户id
                .setOrientation(TTAdConstant.VERTICAL)//期望視頻的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //step4:请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {



            @Override
            public void onError(int code, String message) {
                // Load errors are only logged, and mttRewardVideoAd stays null. The next
                // onOpenAdvert then reports code 0 and starts another load.
                Log.e(TAG, "onError: " + code + ", " + message);
            }

            //视频广告加载完成，保存以备播放
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // From this point onOpenAdvert and onResume can show this ad.
                mttRewardVideoAd = ad;
            }

            /**
             * 视频广告的素材加载完毕
             */
            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "rewardVideoAd video cached");
            }
        });
    }

    /**
     * Callers check that mttRewardVideoAd is non-null first. The ad is shown on the Cocos2dx
     * activity, then the listener is attached. Every outcome reaches JS as OnPlayAdSuccess, told
     * apart by code: 20001 playing, 20000 reward verified, 0 failure.
     */
    public void AdPreshow() {
        mttRewardVideoAd.showRewardVideoAd(ActivityTool.getCocos2dxActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "");
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                isShow = true;
                Log.e(TAG, "rewardVideoAd show");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("message", "正在播放");
                    jsonObject.putOpt("code", 20001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JavaMessage.CallJsGL("OnPlayAdSuccess", jsonObject);
                // Starts loading the next ad as soon as this one shows, using the last
                // onOpenAdvert config. This sets mttRewardVideoAd to null while the current ad's
                // listener keeps receiving events.
                AdPreloading(OpenAdvertData, mUserId);
            }

            @Override
            public void onAdVideoBarClick() {
                Log.e(TAG, "rewardVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "rewardVideoAd close");
                isShow = false;
            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG, "rewardVideoAd complete");
                isShow = false;
            }

            @Override
            public void onVideoError() {
                Log.e(TAG, "rewardVideoAd error");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("message", "失败");
                    jsonObject.putOpt("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failure reuses the OnPlayAdSuccess event, so JS has to check for code 0.
                JavaMessage.CallJsGL("OnPlayAdSuccess", jsonObject);
                isShow = false;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.e(TAG, "rewardVideoAd          verify:" + rewardVerify + " amount:" + rewardAmount +
                        " name:" + rewardName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("code", 20000);
                    jsonObject.putOpt("message", "成功");
                    jsonObject.putOpt("verify", rewardVerify);
                    jsonObject.putOpt("amount", rewardAmount);
                    jsonObject.putOpt("name", rewardName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reports code 20000 together with the SDK's verify flag, amount and name, so JS
                // can grant the reward.
                JavaMessage.CallJsGL("OnPlayAdSuccess", jsonObject);
                isShow = false;
            }

            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "rewardVideoAd has onSkippedVideo");
            }
        });

    }

    @Override
    public void onResume(Context context) {
        // Forwards resume to the PelnoLio singleton before the re-show check.
        PelnoLio.getInstance().onResume(ActivityTool.getCocos2dxActivity());
        Log.e(TAG, "onResume show11111111" );
        // onAdShow 已开始预加载下一条（mttRewardVideoAd 置空），未加载好时不再播放
        if (isShow && mttRewardVideoAd != null) {
            AdPreshow();
        }
    }

    @Override
    public void onPause(Context context) {
        PelnoLio.getInstance().onPause(ActivityTool.getCocos2dxActivity());
    }

    @Override
    public void onOpenAdvert(String s) {
        // Saved before posting, so the preload started in onAdShow uses this same config.
        OpenAdvertData = s;
        // Shows the ad or reports failure on the UI thread.
        ActivityTool.RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("jswrapper", "onOpenAdvert:" + s);
                if (mttRewardVideoAd != null) {
                    Log.e("jswrapper", "onOpenAdvert 11111");
                    AdPreshow();
                } else {
                    // With no ad ready, the caller gets code 0 at once and a load starts with this
                    // config, so a later call can succeed.
                    Log.e("jswrapper", "onOpenAdvert 22222");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("message", "失败");
                        jsonObject.putOpt("code", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JavaMessage.CallJsGL("OnPlayAdSuccess", jsonObject);
                    AdPreloading(s, mUserId);
                }
            }
        });

    }

    @Override
    public void onExtra(String s) {

    }

    @Override
    public void onGameExit(Context context) {
        // Finishes the activity, then ends the whole process through Cocos2dxHelper.
        ActivityTool.getCocos2dxActivity().finish();
        Cocos2dxHelper.terminateProcess();
    }

    /**
     * This method and those after it, up to onRequestPermissionsResult, only forward to the
     * PelnoLio singleton.
     */
    @Override
    public void onStart(Context context) {
        PelnoLio.getInstance().onStart();
    }

    @Override
    public void onRestart(Context context) {
        PelnoLio.getInstance().onRestart();
    }

    @Override
    public void onStop(Context context) {
        PelnoLio.getInstance().onStop();
    }

    @Override
    public void onDestroy(Context context) {
        PelnoLio.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration config) {
        PelnoLio.getInstance().onConfigurationChanged(config);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        PelnoLio.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Context context, Intent data) {
        PelnoLio.getInstance().onNewIntent(data);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PelnoLio.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Puts a full-size ImageView over the frame layout, stretched with FIT_XY, and removes it
     * after duration milliseconds. onCreate passes 3000, so the splash lasts about 3 seconds.
     */
    protected void addSplashView(int imageResId, int duration) {
        final ImageView imageView = new ImageView(ActivityTool.getCocos2dxActivity());

        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageResource(imageResId);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(imageView);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFrameLayout.removeView(imageView);
            }
        }, duration);
    }

    /**
     * Turns the SDK's reward video type into a log label. Values 0, 1 and 2 get names, and any
     * other value yields the unknown label with its number.
     */
    private String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
        }
        return "未知类型+type=" + type;
    }
}
