package com.xf.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);

	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
		// 宽度是widthMeasureSpec取出来
				getDefaultSize(0, widthMeasureSpec),
				// 高度是heightMeasureSpec取出来
				getDefaultSize(0, heightMeasureSpec));
		// 获取测量得到的宽度
		int childWidthSize = getMeasuredWidth();
		// 获取测量得到的高度
		int childHeightSize = getMeasuredHeight();

		// 生成新的边一致的测量规范，重新测量宽高
		widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
