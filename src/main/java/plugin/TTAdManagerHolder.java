/*
 * Returns the ad manager from TTAdSdk on every call, holding no state of its own.
 */
package plugin;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告管理器的持有者：无需事先 init 即可取到
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
