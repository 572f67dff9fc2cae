package com.pelnolio.define;

/**
 * 渠道附加数据（各模块共用的对象）
 */
public class OppoData {
}
