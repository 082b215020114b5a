/*
 * Builds a simple list whose first row is the given text and each further row one parameter,
 * written as key, full-width colon, value. The data travel in the arguments bundle, so they
 * survive re-creation.
 */
package com.gallavio.lubunu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 案情跟踪的一页: 标题文字加上参数表的各项("键：值")
 */
public class TestListFragment extends ListFragment {

	public static Fragment newInstance(String text, Map<String, Object> paramMap) {
		TestListFragment fragment = new TestListFragment();
		Bundle args = new Bundle();
		args.putString("text", text);
		// Copied into a HashMap so it can be stored as Serializable; paramMap must not be null,
		// and row order follows the HashMap, not the caller's map.
		args.putSerializable("params", new HashMap<String, Object>(paramMap));
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<String> items = new ArrayList<String>();
		items.add(getArguments().getString("text"));
		for (Map.Entry<String, Object> e : ((Map<String, Object>) getArguments().getSerializable("params")).entrySet()) {
			items.add(e.getKey() + "：" + e.getValue());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
	}
}
