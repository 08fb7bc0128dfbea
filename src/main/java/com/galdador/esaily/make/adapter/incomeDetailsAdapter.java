/*
 * Feeds a ListView with income detail records, one row each showing the title, the money after a ¥
 * sign and the rftime value. setInforListData swaps the whole list and asks the view to redraw.
 */
package com.galdador.esaily.make.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdador.easily.make.R;
import com.galdador.easily.make.bean.IncomeDetailInfo;

import java.util.List;

public class incomeDetailsAdapter extends BaseAdapter {
	private List<IncomeDetailInfo> detailLists;
	private Context context;
	private LayoutInflater inflater;

	public incomeDetailsAdapter(Context context,
			List<IncomeDetailInfo> detailLists) {
		this.context = context;
		this.detailLists = detailLists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setInforListData(List<IncomeDetailInfo> detailLists) {
		this.detailLists = detailLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows while it is null.
		return detailLists == null ? 0 : detailLists.size();
	}

	@Override
	public Object getItem(int position) {
		return detailLists == null ? null : detailLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the holder kept as the view's tag saves repeated
		// findViewById lookups when a recycled row is bound again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.income_details_list_item_view, null);
			holder.detailSource = (TextView) convertView.findViewById(R.id.detailSource);
			holder.detailMoney = (TextView) convertView.findViewById(R.id.detailMoney);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.detailSource.setText(detailLists.get(position).getTitle());
		holder.detailMoney.setText("¥ "+detailLists.get(position).getMoney());
		holder.tv_time.setText(detailLists.get(position).getRftime());
		return convertView;
	}

	private class ViewHolder {
		TextView detailSource;
		TextView detailMoney;
		TextView tv_time;
	}
}
