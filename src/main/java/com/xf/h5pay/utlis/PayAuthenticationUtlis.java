/*
 * Empty subclass; every member comes from AuthenticationUtlis in the login package.
 */
package com.xf.h5pay.utlis;

public class PayAuthenticationUtlis extends com.xf.login.utlis.AuthenticationUtlis {
}
