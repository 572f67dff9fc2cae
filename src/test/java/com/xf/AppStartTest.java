/*
 * Checks what starting the game brings up, using the activity and helpers from GameTestBase. It
 * checks the one registered SDK class, how long the splash image stays, and the single module. It
 * also checks that the login, pay and platform settings agree on app ID, key and package ID, and
 * that the domain checks reach the test server.
 */
package com.xf;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnolio.module.IModule;
import com.pelnolio.module.ModuleManager;
import com.pelnolio.plugin.XianFeng;
import com.pelnolio.utils.platform.PlatformParam;
import com.xf.bridge.wrapper.SDKClass;
import com.xf.bridge.wrapper.SDKWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import plugin.pelnoLio;

/** 游戏启动把 SDK 带起来 */
public class AppStartTest extends GameTestBase {

    /**
     * Searches the first child of the content view for an ImageView and returns null once the
     * splash is gone.
     */
    private ImageView splash() {
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ImageView) return (ImageView) frame.getChildAt(i);
        }
        return null;
    }

    @Test
    public void startBringsUpTheGamePluginAndTheSdks() {
        List<SDKClass> sdks = SDKWrapper.getInstance().getSDKClasses();
        assertEquals(1, sdks.size());
        assertTrue(sdks.get(0) instanceof pelnoLio);

        assertNotNull(splash());
        // The splash must still be shown after 2.9 s of main-looper time and gone after 3.1 s.
        ShadowLooper.idleMainLooper(2900, MILLISECONDS);
        assertNotNull(splash());
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertNull(splash());

        List<IModule> modules = ModuleManager.getInstance().getModuleList();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof XianFeng);
        assertEquals("XianFeng", modules.get(0).getModuleName());

        // Each of the three sources is compared as one comma-joined string of app ID, key and
        // package ID.
        String[] manifest = {"1001", "xfkey-security-demo", "2001"};
        assertEquals(String.join(",", manifest), String.join(",", com.xf.login.Constant.APPID, com.xf.login.Constant.APPKEY,
                com.xf.login.Constant.PACKAGEID));
        assertEquals(String.join(",", manifest), String.join(",", com.xf.h5pay.Constant.APPID, com.xf.h5pay.Constant.APPKEY,
                com.xf.h5pay.Constant.PACKAGEID));
        assertEquals(String.join(",", manifest), String.join(",", "" + PlatformParam.getAppId(), PlatformParam.getAppKey(),
                "" + PlatformParam.getPackageId()));

        // 混服、登录、支付、统计四处的域名检测都到了替身服务器
        waitFor(() -> sent("/check") >= 4);
    }
}
