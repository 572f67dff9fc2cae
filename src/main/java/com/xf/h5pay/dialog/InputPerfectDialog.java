/*
 * Runs a two-step "complete account" dialog that binds a phone number or email through
 * verification-code requests to a server. builder() inflates the layout, wires the listeners and
 * creates the dialog; setType() must come before any click, because both action buttons read type.
 * "Get code" first checks the username (isVerificationCode), and only on errorcode "0" requests a
 * code (getVerificationCode), which starts the 60-second lock on the button. "Next" checks the
 * format, the consent flag and the code length, then calls VerificationCode, which opens
 * SetPerfectPasswordDialog on success. State passed between steps lives in fields: type, iphone,
 * isnumbersix and xf_iv_isenter.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.h5pay.Constant;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

public class InputPerfectDialog {

	private Context context;
	private Display display;

	/**
	 * Static, so it holds the most recently built dialog; the static dismiss() and both return
	 * listeners act on that one.
	 */
	private static Dialog dialog;
	private LinearLayout xf_ll_login_verify_phone;// 弹出框
	private LinearLayout xf_ll_return;// 返回按钮所在布局
	private Button xf_btn_return;// 标题中的返回按钮
	private TextView xf_tv_title;// 标题
	private EditText xf_edt_phone;// 手机、邮箱
	private EditText xf_edt_phone_code;// 验证码
	private ImageView xf_btn_delete_phone;// 清除手机、邮箱的按钮
	private ImageView xf_btn_delete_phone_code;// 清除验证码按钮
	private Button xf_btn_get_verification_code;// 获取验证码按钮
	private ImageView xf_iv_isconsent;// 是否同意协议
	private LinearLayout xf_ll_regulations;// 协议所在布局
	private TextView xf_tv_regulations;// 点击协议跳转
	private Button xf_btn_next;// 下一步按钮

	/**
	 * Countdown that locks the get-code button; created in builder() and started by
	 * getVerificationCode().
	 */
	private TimeCount time;
	
	/**
	 * "1" for phone, "2" for email; null until setType() runs, so every click handler that reads
	 * it depends on that call.
	 */
	private String type;//判断手机号或者邮箱
	private boolean isnumbersix = false;// 判断验证码是否输入6位数字
	/**
	 * Starts false, so consent counts as given until the checkbox is tapped; the inverted meaning
	 * holds in every handler.
	 */
	private boolean xf_iv_isenter = false;// 为true时表示未同意协议
	/**
	 * Set from the input when a code request gets a response; once set, "Next" accepts only that
	 * exact text, so a user cannot edit the number after requesting a code.
	 */
	private String iphone;// 获取当前手机号（邮箱）
	/**
	 * Not read here; passed unchanged to SetPerfectPasswordDialog.builder() when the code is
	 * confirmed.
	 */
	private String isExist;

	/**
	 * The default display is read here once and used only by builder() to size the dialog as a
	 * fraction of the screen.
	 */
	public InputPerfectDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Shared by all instances and all buttons, so a tap on one button also blocks taps on every
	 * other button for a second.
	 */
	private static long lastClickTime;
	/**
	 * A rejected tap does not update lastClickTime, so the window runs from the last accepted tap:
	 * taps at 0, 600 and 1100 ms give accepted, rejected (600 < 1000), accepted (1100 ≥ 1000).
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if ( time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/**
	 * Must be called before setType() and show(), since both use the views and the dialog created
	 * here.
	 */
	public InputPerfectDialog builder(String isExist) {
		this.isExist = isExist;
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_login_verify_phone"), null);
		// 弹出框
		xf_ll_login_verify_phone = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_ll_login_verify_phone"));
		// 返回按钮所在布局
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_ll_return"));
		// 返回按钮
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_return"));
		// 标题
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_tv_title"));
		// 手机、邮箱
		xf_edt_phone = (EditText) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_edt_phone"));
		// 验证码
		xf_edt_phone_code = (EditText) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_edt_phone_code"));
		// 清除手机、邮箱按钮
		xf_btn_delete_phone = (ImageView) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_btn_delete_phone"));
		// 清除验证码按钮
		xf_btn_delete_phone_code = (ImageView) view.findViewById(XFGetIDUtlis
				.getId(context, "xf_btn_delete_phone_code"));
		// 获取验证码按钮
		xf_btn_get_verification_code = (Button) view.findViewById(XFGetIDUtlis
				.getId(context, "xf_btn_get_verification_code"));
		// 是否同意协议
		xf_iv_isconsent = (ImageView) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_iv_isconsent"));
		// 点击协议跳转
		xf_tv_regulations = (TextView) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_tv_regulations"));
		// 协议所在布局
		xf_ll_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_ll_regulations"));
		// 下一步按钮
		xf_btn_next = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_next"));
		xf_tv_title.setText("完善账号");// 标题
		xf_btn_get_verification_code.setText("获取验证码");// 获取验证码按钮

		// 60 s total with a tick every second; it is started only after the username check
		// succeeds.
		time = new TimeCount(60000, 1000);

		xf_ll_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFastClick()){
					return;
				}
				dialog.dismiss();
			}
		});
		xf_btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFastClick()){
					return;
				}
				dialog.dismiss();
			}
		});
		
		xf_btn_delete_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFastClick()){
					return;
				}
				xf_edt_phone.setText("");
			}
		});
		
		xf_btn_delete_phone_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFastClick()){
					return;
				}
				xf_edt_phone_code.setText("");
			}
		});
		
		xf_btn_get_verification_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFastClick()){
					return;
				}
				
				// Consent is checked before the format, so with consent withdrawn the user sees
				// only the terms prompt, whatever the input.
				if(!xf_iv_isenter){
					if(type.equals("1")){//手机方式
						if(Constant.isNumeric(xf_edt_phone.getText().toString().trim())){
							isVerificationCode();
						}else{
							new WarmPerfectPromptDialog(context)
							.builder()
							.setMsg("请输入正确的手机号码")
							.setEnterButton(
									new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					}else if(type.equals("2")){//邮箱方式
						if(Constant.isEmail(xf_edt_phone.getText().toString().trim())){
							isVerificationCode();
						}else{
							new WarmPerfectPromptDialog(context)
							.builder()
							.setMsg("请输入正确的邮箱地址")
							.setEnterButton(
									new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					}
				}else{
					// The prompt's button restores consent itself, so the user does not have to
					// tap the checkbox again.
					new WarmPerfectPromptDialog(context)
					.builder()
					.setMsg("请阅读并同意《示例平台注册条款》")
					.setEnterButton(
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_perfect_isyes"));
									xf_iv_isenter = false;
								}
							}).show();
				}
			}
		});
		
		xf_btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFastClick()){
					return;
				}
				
				// Three checks in order: consent, then the username format, then exactly six
				// characters in the code; only when all pass does VerificationCode send the
				// request.
				if(!xf_iv_isenter){
					if(type.equals("1")){//手机方式
						// Empty iphone means no code response has arrived yet, so only the format
						// is checked; otherwise the input must also match the number the code was
						// sent to.
						if(TextUtils.isEmpty(iphone)){
							if(Constant.isNumeric(xf_edt_phone.getText().toString().trim())){
								if(isnumbersix){
									VerificationCode();//验证验证码
								}else{
									new WarmPerfectPromptDialog(context)
									.builder()
									.setMsg("请输入6位数字的验证码")
									.setEnterButton(
											new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
												}
											}).show();
								}
							}else{
								new WarmPerfectPromptDialog(context)
								.builder()
								.setMsg("请输入正确的手机号码")
								.setEnterButton(
										new android.view.View.OnClickListener() {

											@Override
											public void onClick(View v) {
											}
										}).show();
							}
						}else{
							// Example: a code was sent to 13800000000, then the user edits the
							// field to 13800000001; the match fails and the wrong-number prompt
							// appears even though the format is valid.
							if(Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)){
								if(isnumbersix){
									VerificationCode();//验证验证码
								}else{
									new WarmPerfectPromptDialog(context)
									.builder()
									.setMsg("请输入6位数字的验证码")
									.setEnterButton(
											new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
												}
											}).show();
								}
							}else{
								new WarmPerfectPromptDialog(context)
								.builder()
								.setMsg("请输入正确的手机号码")
								.setEnterButton(
										new android.view.View.OnClickListener() {

											@Override
											public void onClick(View v) {
											}
										}).show();
							}
						}
					}else if(type.equals("2")){//邮箱方式
						if(TextUtils.isEmpty(iphone)){
							if(Constant.isEmail(xf_edt_phone.getText().toString().trim())){
								if(isnumbersix){
									VerificationCode();//验证验证码
								}else{
									new WarmPerfectPromptDialog(context)
									.builder()
									.setMsg("请输入6位数字的验证码")
									.setEnterButton(
											new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
												}
											}).show();
								}
							}else{
								new WarmPerfectPromptDialog(context)
								.builder()
								.setMsg("请输入正确的邮箱地址")
								.setEnterButton(
										new android.view.View.OnClickListener() {

											@Override
											public void onClick(View v) {
											}
										}).show();
							}
						}else{
							if(Constant.isEmail(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)){
								if(isnumbersix){
									VerificationCode();//验证验证码
								}else{
									new WarmPerfectPromptDialog(context)
									.builder()
									.setMsg("请输入6位数字的验证码")
									.setEnterButton(
											new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
												}
											}).show();
								}
							}else{
								new WarmPerfectPromptDialog(context)
								.builder()
								.setMsg("请输入正确的邮箱地址")
								.setEnterButton(
										new android.view.View.OnClickListener() {

											@Override
											public void onClick(View v) {
											}
										}).show();
							}
						}
					}
				}else{
					new WarmPerfectPromptDialog(context)
					.builder()
					.setMsg("请阅读并同意《示例平台注册条款》")
					.setEnterButton(
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_perfect_isyes"));
									xf_iv_isenter = false;
								}
							}).show();
				}
			}
		});
		
		xf_iv_isconsent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFastClick()){
					return;
				}
				
				// Toggles both the image and the inverted flag together; the two must stay in
				// step, because the action buttons read only the flag.
				if(xf_iv_isenter){
					xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_perfect_isyes"));
					xf_iv_isenter = false;
				}else{
					xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_perfect_isno"));
					xf_iv_isenter = true;
				}
				
			}
		});
		
		xf_tv_regulations.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFastClick()){
					return;
				}
				new PerfectRegisterTermsDialog(context).builder().show();
			}
		});

		// 防止输入框输入表情
		xf_edt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear button only while there is text, so it disappears after it
				// empties the field.
				if (s.length() > 0) {// 手机
					xf_btn_delete_phone.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_phone.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String editable = s.toString();
					// Only the last character is examined, which covers typing one character at a
					// time; on an empty field substring(-1, 0) throws, and the catch ignores it.
					String str = editable.substring(editable.length() - 1,
							editable.length());
					char[] c = str.toCharArray();
					// Keeps only printable ASCII from 0x21 to 0x7E, so spaces and non-ASCII are
					// removed too. An emoji is a surrogate pair: the delete edits the Editable and
					// fires this watcher again, so the low half is removed first and then the high
					// half.
					if (!((c[0] >= 0x21 && c[0] <= 0x7E))) {
						s.delete(editable.length() - 1, editable.length());
						return;
					}

				} catch (Exception e) {
				}
			}
		});

		// 防止输入框输入表情
		xf_edt_phone_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The flag depends only on length, not on the kind of character; "Next" reads it
				// instead of measuring the field again.
				if (s.length() == 6) {// 验证码
					isnumbersix = true;
				} else {
					isnumbersix = false;
				}
				if (s.length() > 0) {
					xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_phone_code.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String editable = s.toString();
					String str = editable.substring(editable.length() - 1,
							editable.length());
					char[] c = str.toCharArray();
					// Same printable-ASCII rule as the phone field, applied to the code.
					if (!((c[0] >= 0x21 && c[0] <= 0x7E))) {
						s.delete(editable.length() - 1, editable.length());
						return;
					}

				} catch (Exception e) {
				}
			}
		});

		// Not cancelable by touching outside, so the return controls and the static dismiss() are
		// the ways shown here to close it.
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// Sizes the panel from the display: with the flag false, a 1080×1920 screen gives 972×768
		// (0.9 width, 0.4 height); with it true, 0.6 width and 0.75 height.
		if (Constant.ORIENTATION) {
			xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6),
					(int) (display.getHeight() * 0.75)));
		} else {
			xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9),
					(int) (display.getHeight() * 0.4)));
		}
		return this;
	}

	/**
	 * type 登陆类型   1是手机   2是邮箱
	 */
	public InputPerfectDialog setType(String type) {
		this.type = type;
		
		// Any value other than "1" or "2" leaves hint, filter and button text unchanged, and both
		// action buttons then do nothing after the consent check.
		if(this.type.equals("1")){
			xf_edt_phone.setHint("手机号码：点此输入");
			// Only phone mode limits length; email input has no length filter.
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });//手机号码限制11个字符
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定手机号");
		}else if(this.type.equals("2")){
			xf_edt_phone.setHint("邮箱：点击输入");
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定邮箱");
		}
		
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Static and null-checked so it can be called before any instance has built a dialog.
	 */
	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 校验用户名，返回0时获取验证码
	 */
	public void isVerificationCode(){
		// Step one: asks the server whether the typed username may receive a code; errorcode "0"
		// chains directly into getVerificationCode.
		Map<String, String> header = new HashMap<String, String>();
		header.put("appKey",Constant.APPKEY);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", xf_edt_phone.getText().toString().trim());
		RequestQueue mQueue= XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<PayBean> logvolleyPost=new FastJsonVolleyPost<PayBean>(Constant.LOGIN_VERIFYUSERNAME, PayBean.class, new Response.Listener<PayBean>() {
			@Override
			public void onResponse(PayBean response) {
				// Any other errorcode shows the server's own message, and no code is requested.
				if(response.getErrorcode().equals("0")){
					getVerificationCode();//获取验证码
				}else{
					new WarmPerfectPromptDialog(context).builder()
					.setMsg(response.getMsg())
					.setEnterButton(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
			}
		}, map, header);
		// The first timeout is 500000 ms (500 s), with Volley's default retry count and backoff
		// multiplier; the other two requests use the same policy.
		logvolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(logvolleyPost);
	}
	
	
	/**
	 * 获取验证码
	 */
	public void getVerificationCode() {// 获取验证码
		// The timer starts before the request is sent, so the button locks at once and a second
		// request cannot be queued during the wait.
		time.start();
		Map<String, String> header = new HashMap<String, String>();
		header.put("appKey",Constant.APPKEY);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId",Constant.APPID);
		map.put("username", xf_edt_phone.getText().toString().trim());
		RequestQueue mQueue= XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<PayBean> getVolleyPost=new FastJsonVolleyPost<PayBean>(Constant.LOGIN_SMSCODE, PayBean.class, new Response.Listener<PayBean>() {
			@Override
			public void onResponse(PayBean response) {
				// Records the username on any response, including errorcode "1"; from then on
				// "Next" requires the input to equal this value.
				iphone = xf_edt_phone.getText().toString().trim();
				// On errorcode "1" the timer is not cancelled, so the button stays locked until
				// the countdown ends.
				if(response.getErrorcode().equals("1")){
					new WarmPerfectPromptDialog(context)
					.builder()
					.setMsg(response.getMsg())
					.setEnterButton(
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// cancel() on CountDownTimer does not call onFinish(), so it is called directly to
				// restore the button text and make it clickable again after a network failure.
				time.cancel();
				time.onFinish();
				Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
			}
		}, map, header);
		getVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(getVolleyPost);
	}

	/**
	 * 校对验证码
	 */
	public void VerificationCode() {// 校对验证码
		// Step two: sends the username and the typed code for checking; the code's length was
		// already checked to be six by the caller.
		Map<String, String> header = new HashMap<String, String>();
		header.put("appKey",Constant.APPKEY);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId",Constant.APPID);
		map.put("username",xf_edt_phone.getText().toString().trim());
		map.put("verification",xf_edt_phone_code.getText().toString().trim());
		RequestQueue mQueue= XfUtlisApplication.getRequestQueue(context);
		FastJsonVolleyPost<PayBean> volleyPost=new FastJsonVolleyPost<PayBean>(Constant.LOGIN_VERIFYCODE, PayBean.class, new Response.Listener<PayBean>() {
			@Override
			public void onResponse(PayBean response) {
				// On success the password dialog receives the same username and code as typed, so
				// the server can check them again there; this dialog stays open beneath it.
				if(response.getErrorcode().equals("0")){
						
					if(type.equals("1")){
						new SetPerfectPasswordDialog(context)//设置密码
						.builder(isExist)
						.setPhone(xf_edt_phone.getText().toString().trim())
						.setVerification(xf_edt_phone_code.getText().toString().trim())
						.setType(type)
						.show();
					}else if(type.equals("2")){
						new SetPerfectPasswordDialog(context)//设置密码
						.builder(isExist)
						.setPhone(xf_edt_phone.getText().toString().trim())
						.setVerification(xf_edt_phone_code.getText().toString().trim())
						.setType(type)
						.show();
					}
				}else{
					// A non-zero errorcode shows the server's message and leaves both fields as
					// they are for another try.
					new WarmPerfectPromptDialog(context).builder()
					.setMsg(response.getMsg())
					.setEnterButton(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
			}
		}, map, header);
		volleyPost.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(volleyPost);
		}

	// 计时器倒计时
	private class TimeCount extends CountDownTimer {
		/**
		 * Total duration and tick interval are both in milliseconds; the only caller passes 60000
		 * and 1000.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Also reached directly from the error listener in getVerificationCode, not only when
			// the 60 s run out.
			xf_btn_get_verification_code.setText("重新获取");
			xf_btn_get_verification_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Setting clickable on every tick keeps the button locked for the whole countdown.
			xf_btn_get_verification_code.setClickable(false);
			// Integer division gives whole seconds: 45300 ms left shows "45秒".
			xf_btn_get_verification_code.setText(millisUntilFinished / 1000
					+ "秒");
		}
	}
}
