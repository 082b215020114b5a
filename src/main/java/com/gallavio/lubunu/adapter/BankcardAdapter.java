/*
 * Lists a user's bank cards in a ListView, filling the name, tail number and type from each
 * Bankcard into a recycled row layout. getView inflates item_my_bankcard only when no row is
 * offered for reuse. It caches the looked-up views in a ViewHolder tag, so later binds skip
 * findViewById.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bean.Bankcard;

import java.util.ArrayList;
import java.util.List;

public class BankcardAdapter extends BaseAdapter {
	Context context;
	List<Bankcard> mList = new ArrayList<Bankcard>();

	public BankcardAdapter(Context context, List<Bankcard> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row; otherwise the holder stored by setTag
		// is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_bankcard, null);
			viewHolder = new ViewHolder();
			viewHolder.my_bankcard_logo = (ImageView) convertView.findViewById(R.id.my_bankcard_logo);
			viewHolder.tv_bankname_my_bankcard = (TextView) convertView.findViewById(R.id.tv_bankname_my_bankcard);
			viewHolder.tv_tailnumber_my_bankcard = (TextView) convertView.findViewById(R.id.tv_tailnumber_my_bankcard);
			viewHolder.tv_type_my_bankcard = (TextView) convertView.findViewById(R.id.tv_type_my_bankcard);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bind overwrites all three texts, so no value from a recycled row's earlier card
		// remains.
		viewHolder.tv_bankname_my_bankcard.setText(mList.get(position).getName());
		viewHolder.tv_tailnumber_my_bankcard.setText(mList.get(position).getTailNumber());
		viewHolder.tv_type_my_bankcard.setText(mList.get(position).getType());
		return convertView;
	}

	public class ViewHolder {
		ImageView my_bankcard_logo;
		TextView tv_bankname_my_bankcard;
		TextView tv_tailnumber_my_bankcard;
		TextView tv_type_my_bankcard;
	}

}
