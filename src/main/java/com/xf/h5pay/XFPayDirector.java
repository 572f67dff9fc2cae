/*
 * Runs one payment through its steps on a single shared instance. initPaymentSdk records the
 * purchase details and the result callback, and starts GetOrderid. A successful order response
 * leads to GoPayAuthentication, which queries identity status and opens either the pay dialog or
 * the authentication dialog. Failures go through OnXFPayFinish, which shows a toast and forwards
 * the code and order id to the stored callback.
 */
package com.xf.h5pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.bean.XFPayBean;
import com.xf.h5pay.dialog.H5PayDialog;
import com.xf.h5pay.dialog.PayAuthenticationDialog;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class XFPayDirector {
	private static XFPayDirector sXFPaymentDirector;
	/**
	 * Created on the first initPaymentSdk and then reused. Each new payment overwrites the
	 * previous one's fields, and the order-id listener writes into this same object.
	 */
	private  XFPayParams mXFPayParams; //支付参数
    private IXFPayCallback mXPaymentCallback; //支付结果回调


	private XFPayDirector() {}

	/**
	 * Lazily creates the single instance. synchronized keeps concurrent first calls from creating
	 * two.
	 */
	public static synchronized XFPayDirector getInstance() {
		if (sXFPaymentDirector == null) {
			sXFPaymentDirector = new XFPayDirector();
		}
		return sXFPaymentDirector;
	}


	/**
	 * sdk支付初始化
	 */
	public void initPaymentSdk(final Activity ac, XFPayBean params,
							   IXFPayCallback paymentCallback) throws JSONException {

		if (mXFPayParams == null) {
			mXFPayParams = new XFPayParams();
		}
		// GetOrderid only queues a request and returns. The fields below and the callback are
		// recorded while that request is in flight, and its listeners read them later.
		GetOrderid(ac,params.getAmount()); //获取订单号
		mXFPayParams.setAmount(params.getAmount()); //设置充值金额
		mXFPayParams.setExtern(params.getExtern()); //设置拓展字段
		mXFPayParams.setGoods(params.getGoods());   //设置充值项名称
		mXFPayParams.setAppName(params.getAppname());
		mXPaymentCallback = paymentCallback;

		}

		public XFPayParams getXFPayParams(){
			return mXFPayParams;
		}


	/**
	 * PAY_SUCCESS shows "支付完成", while PAY_FAILED and PAY_CANCEL share "支付失败". Any other code shows
	 * nothing but is still forwarded.
	 */
	public void OnXFPayFinish(Context ac,int resultCode){
        switch (resultCode) {
            case XFPaySdk.PAY_SUCCESS:
				Toast.makeText(ac, "支付完成", Toast.LENGTH_LONG).show();
                break;
            case XFPaySdk.PAY_FAILED:
            case XFPaySdk.PAY_CANCEL:
				Toast.makeText(ac, "支付失败", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
		// After a failed order request, getOrderid returns whatever an earlier payment left there,
		// or null if none did.
		if(mXPaymentCallback!=null){
			mXPaymentCallback.OnPayComplete(resultCode,mXFPayParams.getOrderid());
		}
	}

	/**
	 * 获取订单号
	 */
	public void GetOrderid(final Activity ac,final String amount)  {
		Map<String, String> mHeaders = new HashMap<>();
		mHeaders.put( "appKey", Constant.APPKEY);
		Map<String, String> params = new HashMap();
		params.put("appId", Constant.APPID);
		params.put("packageId", Constant.PACKAGEID);
		// openId comes from SPUtils under the key "openId|xfyx" and defaults to an empty string
		// when nothing is stored.
		params.put("openId", (String) SPUtils.get( ac, "openId|xfyx", "" ));
		params.put("money", amount);
		params.put("deviceId", Constant.DEVICEID( ac ));
		RequestQueue mQueue = XfUtlisApplication.getRequestQueue( ac );
		FastJsonVolleyPost<PayBean> volleyPost = new FastJsonVolleyPost<>( Constant.PAY_REQUESTORDERID, PayBean.class, new Response.Listener<PayBean>() {
			@Override
			public void onResponse(PayBean response) {
				// The order id is stored before the error code is checked, so a rejected response
				// also overwrites it with whatever it carries.
				mXFPayParams.setOrderid(response.getOrderid());
				// Only the exact string "0" counts as success. A null or any other code ends the
				// payment as PAY_FAILED.
				if (!"0".equals(response.getErrorcode())) {
					Toast.makeText(ac, response.getMsg(), Toast.LENGTH_LONG).show();
					OnXFPayFinish(ac, XFPaySdk.PAY_FAILED);
					return;
				}
				GoPayAuthentication(ac);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ac, error.toString(), Toast.LENGTH_LONG).show();
				OnXFPayFinish(ac, XFPaySdk.PAY_FAILED);
			}
		}, params, mHeaders );
		// This sets a 500000 ms timeout, one retry, and backoff multiplier 1.0. Volley grows the
		// timeout by its own size for the retry, so the retry gets 1000000 ms.
		volleyPost.setRetryPolicy( new DefaultRetryPolicy(500000, 1, 1.0f));
		mQueue.add( volleyPost );

	}

	/**
	 * 跳转至支付验证
	 */
	public void GoPayAuthentication(final Activity ac){
		Map<String, String> mHeaders = new HashMap<>();
		mHeaders.put( "appKey", Constant.APPKEY);
		Map<String, String> params = new HashMap<>();
		params.put("appId", Constant.APPID);
		params.put("packageId", Constant.PACKAGEID);
		params.put("openId", (String) SPUtils.get( ac, "openId|xfyx", "" ));
		RequestQueue mQueue = XfUtlisApplication.getRequestQueue( ac );
		FastJsonVolleyPost<PayBean> volleyPost = new FastJsonVolleyPost<>( Constant.PAY_COMPULSORYSTATUS, PayBean.class, new Response.Listener<PayBean>() {
			@Override
			public void onResponse(PayBean response) {
						// On error code "0", exist "1" opens the pay dialog directly. With exist
						// "0", status "0" opens the pay dialog and any other status opens
						// authentication. Any other combination opens nothing and does not call
						// OnXFPayFinish.
						if("0".equals(response.getErrorcode())){
							if("0".equals(response.getExist())){
								if("0".equals(response.getStatus())){
									new H5PayDialog( ac ).builder().show();
								}else{
									new PayAuthenticationDialog( ac ).builder().show();
								}
							}else if("1".equals(response.getExist())){
								new H5PayDialog( ac ).builder().show();
							}
						}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a transport failure here reports PAY_FAILED.
				Toast.makeText(ac, error.toString(), Toast.LENGTH_LONG).show();
				OnXFPayFinish(ac, XFPaySdk.PAY_FAILED);
			}
		}, params, mHeaders );
		volleyPost.setRetryPolicy( new DefaultRetryPolicy(500000, 1, 1.0f));
		mQueue.add( volleyPost );
	}

}
