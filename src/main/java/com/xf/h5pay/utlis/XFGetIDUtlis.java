/*
 * Empty subclass reusing the login package's XFGetIDUtlis under the h5pay package.
 */
package com.xf.h5pay.utlis;

public class XFGetIDUtlis extends com.xf.login.utlis.XFGetIDUtlis {
}
