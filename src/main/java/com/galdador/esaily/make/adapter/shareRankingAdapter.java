/*
 * Binds share-ranking entries to list rows, showing each entry's rank, phone and money. The list
 * comes in at construction or through setInforListData, and getCount and getItem treat a null list
 * as empty. getView inflates a row only when no recycled view is offered. It keeps the row's three
 * TextViews in a ViewHolder stored as the view's tag and fills them from the entry at that
 * position.
 */
package com.galdador.esaily.make.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdador.easily.make.R;
import com.galdador.easily.make.bean.shareRankInfo;

import java.util.List;

public class shareRankingAdapter extends BaseAdapter {
	private Context context;
	private List<shareRankInfo> shareRankLists;
	private LayoutInflater inflater;

	public shareRankingAdapter(Context context,
			List<shareRankInfo> shareRankLists) {
		this.context = context;
		this.shareRankLists = shareRankLists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the backing list by reference and tells the list view to redraw; passing null
	 * leaves zero rows.
	 */
	public void setInforListData(List<shareRankInfo> shareRankLists) {
		this.shareRankLists = shareRankLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shareRankLists == null ? 0 : shareRankLists.size();
	}

	@Override
	public Object getItem(int position) {
		return shareRankLists == null ? null : shareRankLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.share_ranking_list_item_view, null);
			holder.tv_rank = (TextView) convertView
					.findViewById(R.id.tv_rank);
			holder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Appending "" turns the rank into a String, so setText takes it as text whatever type
		// getPh returns.
		holder.tv_rank.setText(shareRankLists.get(position).getPh()+"");
		holder.userName.setText(shareRankLists.get(position).getPhone());
		holder.tv_money.setText("¥ "+shareRankLists.get(position).getMoney());
		holder.tv_money.setTextColor(context.getResources().getColor(R.color.text_yellow));

		return convertView;
	}

	private class ViewHolder {
		TextView tv_rank,userName,tv_money;

	}
}
