package com.sdk.base.framework.bean;

/**
 * 键值信息，ObjectJsonConverter 把列表中的 KInfo 按字段展开
 */
public class KInfo {
    public String key;
    public String value;
}
