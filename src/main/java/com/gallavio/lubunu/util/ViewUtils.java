/*
 * Moves an EditText's cursor after its last character.
 */
package com.gallavio.lubunu.util;

import android.widget.EditText;

/**
 * 控件工具
 */
public class ViewUtils {

	/**
	 * 光标移到文本末尾
	 */
	public static void setEditTextCursorLocation(EditText editText) {
		editText.setSelection(editText.getText().length());
	}
}
