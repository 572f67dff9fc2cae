/*
 * Empty subclass exposing the inherited XFGetIDUtlis members under this package.
 */
package com.xf.base.utlis;

public class XfFindViewByIdUtlis extends com.xf.antiaddiction.utlis.XFGetIDUtlis {
}
