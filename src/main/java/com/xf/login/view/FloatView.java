package com.xf.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.xf.login.Constant;
import com.xf.login.bean.LoginBean;
import com.xf.login.dialog.FloatDeleteDialog;
import com.xf.login.dialog.FloatDialog;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.AuimationUtlis;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.FloatUtil;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfOperationNetwork;
import com.xf.login.utlis.XfUtlisApplication;
import com.xf.login.utlis.leonids.ParticleSystem;

import java.util.HashMap;
import java.util.Map;

public class FloatView {
	private static ImageView floatIV;
	private static CountDownTimer mHideTimer;
	private WindowManager.LayoutParams wmParams, wmParamsDelete;
	private ImageView floatDot;
	private View mParentView, mParentViewDelete;
	private float xInView, yInView, xDownInScreen, yDownInScreen, xInScreen, yInScreen;
	private View.OnTouchListener touchListener;
	private static Activity mActivity;
	private boolean isNewMessage = false;// 是否有未读消息 true为有 false为无
	private PopupWindow mPopupWindow;
	private int screenWidth;
	private int screenHeigth;
	private int LEFT = 0;
	private int RIGHT = 1;
	private int TOP = 2;
	private int mHintLocation = RIGHT;
	private int viewHeight = 50;
	private static int statusBarHeight;
	private static WindowManager wManager;
	private int length;
	private AuimationUtlis mAuimationUtlis;
	private boolean isMove = false;
	private int DeleteViewWwidth;
	private int DeleteViewHeight;
	private int DeleteViewVHeight;

	private ImageView xf_iv_dialog_delete;

	private View xf_v_dialog_delete;

	public FloatView(Activity activity) {
		mActivity = activity;
		try {
			initView();
		} catch (Exception e) {
		}
	}

	private void initView() {

		initFloatWindowManage();
		initFloat();
		floatBtnEvent();
		initTimer();
		// 获取消息状态
		GetMessageStatus();
		mAuimationUtlis = new AuimationUtlis(mActivity, floatIV);
	}

	private void initFloatWindowManage() {
		wManager = mActivity.getWindowManager();
		screenWidth = wManager.getDefaultDisplay().getWidth();
		screenHeigth = wManager.getDefaultDisplay().getHeight();
		wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = screenWidth;
		wmParams.y = screenHeigth / 4;

		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		wmParamsDelete = new WindowManager.LayoutParams();
		wmParamsDelete.format = PixelFormat.RGBA_8888;
		wmParamsDelete.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsDelete.gravity = Gravity.LEFT | Gravity.TOP;
		wmParamsDelete.x = screenWidth / 2;
		wmParamsDelete.y = screenHeigth / 2;

		wmParamsDelete.width = LayoutParams.MATCH_PARENT;
		wmParamsDelete.height = LayoutParams.MATCH_PARENT;
	}

	private void initFloat() {

		mParentViewDelete = LayoutInflater.from(mActivity).inflate(XFGetIDUtlis.getLayoutId(mActivity, "xf_view_dialog_delete"), null);

		xf_iv_dialog_delete = (ImageView) mParentViewDelete.findViewById(XFGetIDUtlis.getId(mActivity, "xf_iv_dialog_delete"));

		xf_v_dialog_delete = mParentViewDelete.findViewById(XFGetIDUtlis.getId(mActivity, "xf_v_dialog_delete"));
		
	    mParentViewDelete.setVisibility(View.GONE);
	    
		wManager.addView(mParentViewDelete, wmParamsDelete);
		
		xf_iv_dialog_delete.post(new Runnable() {
			public void run() {

				DeleteViewWwidth = xf_iv_dialog_delete.getMeasuredWidth();

				DeleteViewHeight = xf_iv_dialog_delete.getMeasuredHeight();

			}

		});
		xf_v_dialog_delete.post(new Runnable() {
			public void run() {

				DeleteViewVHeight = xf_v_dialog_delete.getMeasuredHeight();

			}

		});

		viewHeight = FloatUtil.dip2px(mActivity, viewHeight);
		mParentView = LayoutInflater.from(mActivity).inflate(XFGetIDUtlis.getLayoutId(mActivity, "xygame_float_layout"), null);
		floatIV = (ImageView) mParentView.findViewById(XFGetIDUtlis.getId(mActivity, "xygame_float_iv"));
		floatDot = (ImageView) mParentView.findViewById(XFGetIDUtlis.getId(mActivity, "xygame_float_dot_iv"));

		if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			statusBarHeight = 0;
		} else {
			statusBarHeight = FloatUtil.getStatusBarHeight(mActivity);
		}

		wManager.addView(mParentView, wmParams);
	}

	private void initTimer() {
		length = viewHeight / 2;
		mHideTimer = new CountDownTimer(5000, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (!isNewMessage) {
					if (mHintLocation == LEFT) {
						TranslateAnimation animation = new TranslateAnimation(-length, -length, 0, 0);
						animation.setDuration(10000);
						animation.setFillAfter(true);
						floatIV.startAnimation(animation);
						wManager.updateViewLayout(mParentView, wmParams);
					} else if (mHintLocation == RIGHT) {
						TranslateAnimation animation = new TranslateAnimation(length, length, 0, 0);
						animation.setDuration(10000);
						animation.setFillAfter(true);
						floatIV.startAnimation(animation);
						wManager.updateViewLayout(mParentView, wmParams);
					} else {
						TranslateAnimation animation = new TranslateAnimation(0, 0, -length, -length);
						animation.setDuration(10000);
						animation.setFillAfter(true);
						floatIV.startAnimation(animation);
						wManager.updateViewLayout(mParentView, wmParams);
					}
				}
			}

		}.start();
	}

	private void floatBtnEvent() {
		touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
					animation.setDuration(10000);
					animation.setFillAfter(true);
					floatIV.startAnimation(animation);
					wManager.updateViewLayout(mParentView, wmParams);
					floatEventDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					floatEventMove(event);
					break;
				case MotionEvent.ACTION_UP:
					floatEventUp(v);
					break;
				}
				if (isNewMessage) {
					mAuimationUtlis.StartAuimation();
				}

				return true;
			}
		};

		floatIV.setOnTouchListener(touchListener);
	}

	private void floatEventDown(MotionEvent event) {
		xInView = event.getX();
		yInView = event.getY();

		xDownInScreen = event.getRawX();
		yDownInScreen = event.getRawY() - statusBarHeight;

		xInScreen = event.getRawX();
		yInScreen = event.getRawY() - statusBarHeight;
		floatIV.setBackgroundResource(XFGetIDUtlis.getDrawableId(mActivity, "float_btn_show_icon"));
		mHideTimer.cancel();
	}

	private void floatEventMove(MotionEvent event) {
		if (isMove) {
			mParentViewDelete.setVisibility(View.VISIBLE);
		}
		isMove = true;
		xInScreen = event.getRawX();
		yInScreen = event.getRawY() - statusBarHeight;
		if (xInScreen != xDownInScreen && yInScreen != yDownInScreen) {
			removeBigWindow();
		}
		wmParams.x = (int) (xInScreen - xInView);
		wmParams.y = (int) (yInScreen - yInView);
		updateViewPosition();

		if ((((screenWidth - DeleteViewWwidth) / 2) <= xInScreen) && (xInScreen <= (((screenWidth - DeleteViewWwidth) / 2) + DeleteViewWwidth))
				&& ((screenHeigth - DeleteViewHeight - DeleteViewVHeight) <= yInScreen) && (yInScreen <= (screenHeigth - DeleteViewVHeight))) {

			xf_iv_dialog_delete.setBackgroundResource(XFGetIDUtlis.getDrawableId(mActivity, "xf_delete_float_enter"));

		} else {

			xf_iv_dialog_delete.setBackgroundResource(XFGetIDUtlis.getDrawableId(mActivity, "xf_delete_float"));

		}

	}

	private void DeleteFloat() {
		

		new FloatDeleteDialog(mActivity).builder().setDleteButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					XfOperationNetwork.XfOperationPost(mActivity,"xfq_hide", "120");
				FloatPresentImpl.getInstance().destoryFloat();
				} catch (Exception e) {
				}
				
			}
		}).setCancelButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
                showFloatWindow();
			}
		}).show();
		
		
	}

	private void floatEventUp(View v) {

		xf_iv_dialog_delete.setBackgroundResource(XFGetIDUtlis.getDrawableId(mActivity, "xf_delete_float"));

		isMove = false;

		if (yInScreen < screenHeigth / 2) {
			if (xInScreen < screenWidth / 8) {
				wmParams.x = 0;
				mHintLocation = LEFT;
			} else if (xInScreen > screenWidth - screenWidth / 8) {
				wmParams.x = screenWidth + 100;
				mHintLocation = RIGHT;
			} else if (xInScreen > screenWidth / 8 && xInScreen < screenWidth - screenWidth / 8) {
				wmParams.y = 0;
				mHintLocation = TOP;
			}
		} else {
			if (xInScreen < screenWidth / 2) {
				wmParams.x = 0;
				mHintLocation = LEFT;
			} else {
				wmParams.x = screenWidth + 100;
				mHintLocation = RIGHT;
			}
		}

		mHideTimer.start();
		updateViewPosition();
		// 判断是否拖动
		if (Math.abs(xInScreen - xDownInScreen) < 10 && Math.abs(yInScreen - yDownInScreen) < 10) {
			if (XfUtlisApplication.isFastClick()) {// 快速点击检测
				mParentViewDelete.setVisibility(View.GONE);
				return;
			}
			RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(800);
			animation.setFillAfter(true);
			floatIV.setAnimation(animation);
			Drawable img = mActivity.getResources().getDrawable(XFGetIDUtlis.getDrawableId(mActivity, "float_btn_hide_icon"));
			Drawable drawable = zoomDrawable(img, 10, 10);
			ParticleSystem ps = new ParticleSystem(mActivity, 100, drawable, 1000);
			ps.setScaleRange(0.7f, 1.3f);
			ps.setSpeedRange(0.05f, 0.07f);
			ps.setRotationSpeedRange(90, 180);
			ps.setFadeOut(200, new AccelerateInterpolator());
			ps.oneShot(v, 70);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					openMenu();
					floatIV.setBackgroundResource(XFGetIDUtlis.getDrawableId(mActivity, "float_btn_hide_icon"));
				}
			}, 800);
		} else {
			floatIV.setBackgroundResource(XFGetIDUtlis.getDrawableId(mActivity, "float_btn_hide_icon"));
		}
		
		
		mParentViewDelete.setVisibility(View.GONE);
		
		
		
		if ((((screenWidth - DeleteViewWwidth) / 2) <= xInScreen) && (xInScreen <= (((screenWidth - DeleteViewWwidth) / 2) + DeleteViewWwidth))
				&& ((screenHeigth - DeleteViewHeight - DeleteViewVHeight) <= yInScreen) && (yInScreen <= (screenHeigth - DeleteViewVHeight))) {
			
	

	             DeleteFloat();
            
		} 

	}

	public static void hideFloatWindow() {
		floatIV.setBackgroundResource(XFGetIDUtlis.getDrawableId(mActivity, "float_btn_hide"));
	}

	public static void showFloatWindow() {
		mHideTimer.start();
		floatIV.setBackgroundResource(XFGetIDUtlis.getDrawableId(mActivity, "float_btn_hide_icon"));
	}

	private void openMenu() {
		XfOperationNetwork.XfOperationPost(mActivity,"xfq_open", "101");
		XfOperationNetwork.XfOperationPost(mActivity,"xfq_wo", "102");
		
		int orientation_switch = 1;
		if (Constant.ORIENTATION == false) {
			orientation_switch = 1;
		} else if (Constant.ORIENTATION == true) {
			orientation_switch = 0;
		}
		new FloatDialog(mActivity).builder(Constant.LOGIN_SHPHERE + "appId=" + Constant.APPID + "&openId=" + SPUtils.get(mActivity, "openId|xfyx", "") + "&appkey="
				+ Constant.APPKEY + "&packageid=" + Constant.PACKAGEID + "&IsVertical=" + orientation_switch).show();
		isNewMessage = false;
		setDotStatus();
		mAuimationUtlis.StopAuimation();
	}

	private void showInputDialog() {
		final EditText editText = new EditText(mActivity);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
		alertDialog.setTitle("输入网址").setView(editText);
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new FloatDialog(mActivity).builder(editText.getText().toString()).show();
			}
		}).show();
	}

	private void updateViewPosition() {
		wManager.updateViewLayout(mParentView, wmParams);
	}

	private void removeBigWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	

	public void removeAllWindow() {
		try {
			removeBigWindow();
			mHideTimer.cancel();
			mPopupWindow = null;
			wManager.removeViewImmediate(mParentView);
			wManager.removeViewImmediate(mParentViewDelete);
		} catch (Exception ex) {
		}
	}

	private void setDotStatus() {
		if (isNewMessage) {
			floatDot.setVisibility(View.VISIBLE);
		} else {
			floatDot.setVisibility(View.GONE);
		}
	}

	// 获取消息状态的接口
	public void GetMessageStatus() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("appId", Constant.APPID);
		postParams.put("packageId", Constant.PACKAGEID);
		RequestQueue mQueue = XfUtlisApplication.getRequestQueue(mActivity);
		FastJsonVolleyPost<LoginBean> mJsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_MESSAGESTATUS, LoginBean.class,
				new Listener<LoginBean>() {

					@Override
					public void onResponse(LoginBean response) {
						if ("0".equals(response.getErrorcode())) {
							if ("1".equals(response.getStatus())) {
								Constant.MESSAGESTATUS = true;
							} else {
								Constant.MESSAGESTATUS = false;
							}
							isNewMessage = Constant.MESSAGESTATUS;
							setDotStatus();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("xjbianbo", error.toString());
					}
				}, postParams, headers);
		mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mQueue.add(mJsonRequest);

	}

	public Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// drawable转换成bitmap
		Bitmap oldbmp = drawableToBitmap(drawable);
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float sx = (float) w / width;
		float sy = (float) h / height;
		// 设置缩放比例
		matrix.postScale(sx, sy);
		// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(newbmp);
	}

	/**
	 * drawable转换成bitmap
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565; // 取drawable的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中
		return bitmap;
	}

}
