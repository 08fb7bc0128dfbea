/*
 * Builds a horizontally scrolling row of tabs, one per news_type entry, each a sixth of the view
 * wide, with an underline image that animates to the selected tab. initLine must supply the
 * underline before the first size change, because onSizeChanged then calls initView to create the
 * tabs. Taps and setCurPage both go through newsTypeClickEvent, which recolors the tabs, moves the
 * underline, scrolls the new tab into view and can report its index to the newCallBack.
 */
package com.galdador.easily.make.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdador.easily.make.R;
import com.galdador.easily.make.util.SystemUtils;

public class newsTypeScrollView extends HorizontalScrollView{
	/**
	 * Duration in milliseconds of the underline's scale animation.
	 */
	long lineMoveAnimTime = 1000;
	public String [] arrays ;//新闻文字
	public ImageView newsTypeLine;//新闻直线
	public newCallBack _newCallBack;
	/**
	 * Selected tab; its tag is its Integer index, and each selection compares against it.
	 */
	public TextView curNewText;
	public LinearLayout newsTypeLinear;
	FrameLayout.LayoutParams params;
	LinearLayout.LayoutParams LineParams;
	int singleWidth;
	Context context;
	public newsTypeScrollView(Context context) {
		super(context);
		this.context = context;
		initData();
	}

	public newsTypeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	public newsTypeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initData();
	}
	public void initData(){
		arrays = context.getResources().getStringArray(R.array.news_type);
	}
	
	public void initLine(ImageView newsTypeLine){
		this.newsTypeLine = newsTypeLine;
	}
	public void initView(){
		// Expects the scroll view's single child to be a LinearLayout whose first child is the row
		// the tabs go into.
		newsTypeLinear = (LinearLayout)((LinearLayout)getChildAt(0)).getChildAt(0);
		// Six tabs fill the visible width; e.g. 1080 px gives 180 px per tab, and the underline
		// starts that wide under tab 0.
		singleWidth = getWidth()/6;
		params = new FrameLayout.LayoutParams(singleWidth, SystemUtils.dpTurnPx(context, 40));
		LineParams = (LinearLayout.LayoutParams)newsTypeLine.getLayoutParams();
		LineParams.width = singleWidth;
		for(int i = 0;i<arrays.length;i++){
			int index = arrays[i].indexOf(",");
			TextView tv = new TextView(context);
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setText(arrays[i].substring(0,index));
			tv.setTag(i);
			tv.setOnClickListener(mClickListener);
			if(i == 0){
				tv.setTextColor(getColor(R.color.newTypeTextPressed));
				curNewText = tv;
				newsTypeLine.getLayoutParams().width = singleWidth;
			}else{
				tv.setTextColor(getColor(R.color.newTypeTextNormal));
			}
			newsTypeLinear.addView(tv);
		}
		// The tabs are added during layout, so they are measured in the next one.
		newsTypeLinear.post(new Runnable() {
			@Override
			public void run() {
				newsTypeLinear.requestLayout();
			}
		});
	}
	public OnClickListener mClickListener = new OnClickListener() { //点击事件监听
		
		@Override
		public void onClick(View v) {
			newsTypeClickEvent(v, true);
		}
	};
	
	public newCallBack getCallBack() {
		return _newCallBack;
	}

	public void setCallBack(newCallBack _newCallBack) {
		this._newCallBack = _newCallBack;
	}
	
	/**
	 * 动态设置滚动条展示位置
	 * @param pos
	 * @param isCallBack
	 */
	public void setCurPage(int pos,boolean isCallBack){
		// Calls before initView, positions past the last tab and the already selected tab are
		// ignored.
		if(newsTypeLinear != null){
			if(pos < newsTypeLinear.getChildCount()){
				TextView newTextView = (TextView) newsTypeLinear.getChildAt(pos);
				if(!newTextView.getTag().toString().equals(curNewText.getTag().toString())){
					 newsTypeClickEvent(newTextView,isCallBack);
				}
			}
		}
	}
	public void newsTypeClickEvent(View v,boolean isCallBack){
		if(!v.getTag().toString().equals(curNewText.getTag().toString())){
			TextView newTextView = (TextView) v;
			int curCount = Integer.parseInt(newTextView.getTag().toString());
			int preCount = Integer.parseInt(curNewText.getTag().toString());
			curNewText.setTextColor(getColor(R.color.newTypeTextNormal));
			newTextView.setTextColor(getColor(R.color.newTypeTextPressed));
			curNewText = newTextView;
			// The underline is stretched from the old tab to the new one, then scaled down to one
			// tab at the new end. E.g. moving from 1 to 4 with 180 px tabs: width 720, left margin
			// 180, scale 1 to 0.25 pivoting on the right edge, ending over 720 to 900, which is
			// tab 4. Moving left pivots on the left edge, which sits at the new tab.
			int curWidthCount = Math.abs(curCount-preCount)+1;
			LineParams.width = singleWidth  * curWidthCount;
			final float scaleTypeX;
			if(preCount<curCount){
				scaleTypeX = 1.0f;
				LineParams.setMargins(singleWidth * preCount, 0, 0, 0);
			}else{
				scaleTypeX = 0;
				LineParams.setMargins(singleWidth * curCount, 0, 0, 0);
			}
			newsTypeLine.setLayoutParams(LineParams);
			ScaleAnimation scaleAnim = new ScaleAnimation(1,1.0f/curWidthCount, 1, 1, Animation.RELATIVE_TO_SELF, scaleTypeX, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setDuration(lineMoveAnimTime);
			// fillAfter keeps the line at its shrunk width after the animation ends.
			scaleAnim.setFillAfter(true);
			newsTypeLine.startAnimation(scaleAnim);
			// Scrolls only when the new tab or either neighbour would fall outside the visible
			// width less 20 px, then brings the left neighbour to the left edge; posting runs it
			// after the layout change.
			final int newStartScrollX = (curCount-1)*singleWidth;
			int newEndScrollX = (curCount+1)*singleWidth;
			if(newStartScrollX < getScrollX() || newEndScrollX >getScrollX() + getWidth() -20){
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(newStartScrollX, 0);
					}
				});
			}
			if(isCallBack){
				if(_newCallBack != null){
					_newCallBack.onDeal(curCount);
				}
			}
		}
	}
	public int getColor(int resId) {
		return context.getResources().getColor(resId);
    }
	
	public interface newCallBack{
		public void onDeal(int index);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth();
		int measuredHeight= getMeasuredHeight();
		setMeasuredDimension(measuredWidth, measuredHeight);
		
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size change, from width 0, builds the tabs, so later resizes neither add
		// them again nor change the tab width.
		if(oldw == 0){
			initView();
		}
	}
}
