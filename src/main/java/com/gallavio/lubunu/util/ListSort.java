/*
 * Sorts a list in place by the value a named public no-argument method returns on each element,
 * looked up by reflection.
 */
package com.gallavio.lubunu.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按对象某个无参getter的返回值给列表排序
 */
public class ListSort<T> {

	/**
	 * @param method getter方法名, 如 "getMod"; 返回值须可比较
	 * @param order  "desc" 降序, 其它升序
	 */
	public void Sort(List<T> list, final String method, final String order) {
		Collections.sort(list, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(T a, T b) {
				try {
					// The method is found on a's class and then called on both elements, so every
					// element must have it and must share that class.
					Method m = a.getClass().getMethod(method);
					// The return values must be Comparable with each other; a null from the getter
					// on a throws NullPointerException.
					int result = ((Comparable) m.invoke(a)).compareTo(m.invoke(b));
					// Any order other than exactly "desc" sorts ascending. With "desc", values 3
					// and 5 compare negative, and negating puts 5 first.
					return "desc".equals(order) ? -result : result;
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException(method, e);
				}
			}
		});
	}
}
