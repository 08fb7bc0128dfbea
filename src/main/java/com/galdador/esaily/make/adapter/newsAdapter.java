/*
 * Binds news items to list rows with an icon, title, content, money, read count and a share
 * button. A share tap stores the item on the App singleton and then notifies the ShareListener, so
 * the listener can read the item it concerns; a tap elsewhere on the row opens BaseWebActivity for
 * that item.
 */
package com.galdador.esaily.make.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdador.easily.make.BaseWebActivity;
import com.galdador.easily.make.R;
import com.galdador.easily.make.application.App;
import com.galdador.easily.make.bean.Values;
import com.galdador.easily.make.bean.newInfo;
import com.galdador.easily.make.listener.ShareListener;

import java.util.List;

public class newsAdapter extends BaseAdapter {
	private List<newInfo> mList;
	private Context context;
	ShareListener shareListener;
	private LayoutInflater inflater;

	public newsAdapter(Context context, List<newInfo> mList,ShareListener shareListener) {
		this.context = context;
		this.mList = mList;
		this.shareListener = shareListener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setInforListData(List<newInfo> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused, with the holder kept as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.news_list_item_view, null);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.newIcon);
			holder.newTitle = (TextView) convertView.findViewById(R.id.newTitle);
			holder.newContent = (TextView) convertView.findViewById(R.id.newContent);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
			holder.readCountTv = (TextView) convertView.findViewById(R.id.readCountTv);
			holder.imgShare = (ImageView) convertView.findViewById(R.id.imgShare);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.newTitle.setText(mList.get(position).getTitle());
		holder.newContent.setText(mList.get(position).getContent());
		holder.moneyTv.setText("¥ "+mList.get(position).getMoney());
		// The read count comes from a format string resource filled with the item's pv value.
		holder.readCountTv.setText(context.getResources().getString(R.string.new_read_count, mList.get(position).getPv()));
		// Listeners are set anew on each bind because a recycled row must act on its current
		// position, not the one it was first built for.
		holder.imgShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share resource is set before shareClick so the callback finds this item;
				// shareListener must not be null here.
				App.getInstance().setShareResource(mList.get(position));
				shareListener.shareClick();
			}
		});
		// The image loader fills the reused ImageView from the item's img value on each bind.
		App.getInstance().imageLoader().displayImage(mList.get(position).getImg(), holder.newIcon);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // BaseWebActivity gets a fixed title and the item as a Serializable extra.
				 Intent intent = new Intent(context,BaseWebActivity.class);
				 intent.putExtra(Values.EXTRA_TITLE_KEY, "资讯信息");
				 intent.putExtra(Values.EXTRA_NEWINFO_KEY, mList.get(position));
				 context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView newIcon;
		TextView newTitle;
		TextView newContent;
		TextView moneyTv;
		TextView readCountTv;
		ImageView imgShare;
	}
}
