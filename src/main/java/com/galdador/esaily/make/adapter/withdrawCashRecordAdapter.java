/*
 * Binds withdrawal records to list rows, showing each record's time, state and money. A list is
 * handed in at construction or through setInforListData, which swaps the reference and triggers a
 * redraw; a null list counts as zero rows. getView reuses a recycled row when one is offered,
 * reading its TextViews from the ViewHolder in the tag instead of looking them up again.
 */
package com.galdador.esaily.make.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdador.easily.make.R;
import com.galdador.easily.make.bean.CashRecordInfo;

import java.util.List;

public class withdrawCashRecordAdapter extends BaseAdapter {
	private Context context;
	private List<CashRecordInfo> withdrawCashRecordLists;
	private LayoutInflater inflater;

	public withdrawCashRecordAdapter(Context context,
			List<CashRecordInfo> withdrawCashRecordLists) {
		this.context = context;
		this.withdrawCashRecordLists = withdrawCashRecordLists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setInforListData(List<CashRecordInfo> withdrawCashRecordLists) {
		this.withdrawCashRecordLists = withdrawCashRecordLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return withdrawCashRecordLists == null ? 0 : withdrawCashRecordLists.size();
	}

	@Override
	public Object getItem(int position) {
		return withdrawCashRecordLists == null ? null : withdrawCashRecordLists.get(position);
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
			convertView = inflater.inflate(R.layout.withdraw_cash_record_list_item_view, null);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.tv_statue = (TextView) convertView
					.findViewById(R.id.tv_statue);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_time.setText(withdrawCashRecordLists.get(position).getRftime()+"");
		// The state string is parsed as HTML, so any markup in it is shown as styled text rather
		// than literally.
		holder.tv_statue.setText(Html.fromHtml(withdrawCashRecordLists.get(position).getState()));
		holder.tv_money.setText("¥ "+withdrawCashRecordLists.get(position).getMoney());

		return convertView;
	}

	private class ViewHolder {
		TextView tv_time,tv_statue,tv_money;

	}
}
