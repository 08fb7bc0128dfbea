/*
 * Feeds a ListView with apprentice records, one row each showing the rftime value, the title and
 * the money after a ¥ sign. setInforListData swaps the whole list and asks the view to redraw.
 */
package com.galdador.esaily.make.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdador.easily.make.R;
import com.galdador.easily.make.bean.apprenticeInfo;

import java.util.List;

public class myApprenticeAdapter extends BaseAdapter {
	private List<apprenticeInfo> apprenticeLists;
	private Context context;
	private LayoutInflater inflater;

	public myApprenticeAdapter(Context context,
			List<apprenticeInfo> apprenticeLists) {
		this.context = context;
		this.apprenticeLists = apprenticeLists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setInforListData(List<apprenticeInfo> apprenticeLists) {
		this.apprenticeLists = apprenticeLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows while it is null.
		return apprenticeLists == null ? 0 : apprenticeLists.size();
	}

	@Override
	public Object getItem(int position) {
		return apprenticeLists == null ? null : apprenticeLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the holder stored as the view's tag saves repeated
		// findViewById lookups on recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_apprentice_list_item_view, null);
			holder.tv_regTime = (TextView) convertView.findViewById(R.id.tv_regTime);
			holder.tv_apprenticeName = (TextView) convertView.findViewById(R.id.tv_apprenticeName);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Adding an empty string makes the value a String, so setText shows it as text whatever
		// type getRftime returns.
		holder.tv_regTime.setText(apprenticeLists.get(position).getRftime()+"");
		holder.tv_apprenticeName.setText(apprenticeLists.get(position).getTitle());
		holder.tv_money.setText("¥ "+apprenticeLists.get(position).getMoney());
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_regTime;
		TextView tv_apprenticeName;
		TextView tv_money;
	}
}
