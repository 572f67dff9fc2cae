package com.xf.h5pay.utlis;

/**
 * 与登录共用 com.xf.login.utlis.SPUtils 的同一个文件
 */
public class SPUtils extends com.xf.login.utlis.SPUtils {
}
