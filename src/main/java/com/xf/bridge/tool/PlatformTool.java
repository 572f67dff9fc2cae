package com.xf.bridge.tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脚本传来的 JSON 文本工具
 */
public class PlatformTool {

    /** 取 json 中 key 的值（数字也以文本返回）；没有该键时抛出 JSONException */
    public static String GetJsonValue(String json, String key) throws JSONException {
        return new JSONObject(json).getString(key);
    }
}
