package com.gallavio.lubunu.fragment;

import android.support.v4.app.Fragment;

/**
 * 资讯顶部(MainActivity.newsTopFragment 的类型, 资讯页由 News2Fragment 显示)
 */
public class NewsTopFragment extends Fragment {
}
