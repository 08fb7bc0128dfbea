/*
 * Shows a full-width popup grid of the news_type entries and lets the user jump to one on a
 * newsTypeScrollView. Each cell reads the scroll view's current tab to pick its highlight, and a
 * click selects that tab through setCurPage and then dismisses the popup. Subclasses supply
 * onDismiss, which runs after each dismissal.
 */
package com.galdador.easily.make.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdador.easily.make.R;
import com.galdador.easily.make.util.SystemUtils;

public abstract class newsTypePopupWindow extends PopupWindow {
	newsTypeScrollView newsTypeView; //新闻版块控件
	public newsTypePopupWindow(Context cx){
		super(cx);
		showShareWindow(cx);
	}
	/**
	 * The grid is built before newsTypeView is assigned; cells only read it later, when getView
	 * runs.
	 */
	public newsTypePopupWindow(Context cx,newsTypeScrollView newsTypeView){
		super(cx);
		showShareWindow(cx);
		this.newsTypeView = newsTypeView;
	}
	public newsTypePopupWindow(Context context, AttributeSet attrs){
		super(context, attrs, 0);
	}
	public newsTypePopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sizes the window to the display width and its content height; being focusable, it takes key
	 * and touch focus while shown.
	 */
	@SuppressLint("InflateParams") public void showShareWindow(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_news_types_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.popup_gridview);
		 popupAdapter adapter = new popupAdapter(context);
		 gridView.setAdapter(adapter);
		setContentView(view);
		setWidth(SystemUtils.getDisplayWidth(context));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0FFFFFF);
		setBackgroundDrawable(dw);
	}
	
	@Override
	public void dismiss() {
		// The base dismissal runs first, so onDismiss sees the popup already closed.
		super.dismiss();
		onDismiss();
	}
	
	public abstract void onDismiss();
	
	class popupAdapter extends BaseAdapter{
		
		private Context context;
		private String[] typeNames;

		/**
		 * 新闻版块列表
		 * @param context
		 */
		public popupAdapter(Context context){
			this.context = context;
			// Each entry is read as a label, a comma, then an id; cells show the label and carry
			// the id in their tag.
			typeNames = context.getResources().getStringArray(R.array.news_type);
		}

		@Override
		public int getCount() {
			return typeNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder _holder ;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popup_news_types_item, null);
				_holder = new holder();
				_holder.popup_name = (TextView) convertView.findViewById(R.id.popup_name);
				convertView.setTag(_holder);
			}else{
				_holder = (holder) convertView.getTag();
			}
			// The scroll view's current tab has its index as an Integer tag, so matching it
			// against this position highlights the selected tab's cell.
			if(Integer.parseInt(newsTypeView.curNewText.getTag().toString()) == position){
				_holder.popup_name.setBackgroundResource(R.drawable.red_radiu10_bg);
				_holder.popup_name.setTextColor(Color.WHITE);
			}else{
				_holder.popup_name.setBackgroundResource(R.drawable.popup_item_bg);
				_holder.popup_name.setTextColor(context.getResources().getColorStateList(R.drawable.gray_white_text));
			}
			// An entry without a comma gives -1 here and substring throws; e.g. "a,7" shows "a"
			// and tags the cell with {position, "7"}.
			int index = typeNames[position].indexOf(",");
			_holder.popup_name.setText(typeNames[position].substring(0,index));
			String[] tagValue = new String[]{String.valueOf(position),typeNames[position].substring(index+1)};
			_holder.popup_name.setTag(tagValue);
			_holder.popup_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					newsTypeView.setCurPage(position, true);
					dismiss();
				}
			});
			return convertView;
		}
		
		class holder{
			TextView popup_name;
		}
		
	}
}
