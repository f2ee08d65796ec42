package com.welrolia.tools;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterTool implements InputFilter {
	private static InputFilterTool tool = null;

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// The whole insertion must be CJK U+4E00–U+9FA5, ASCII letters or digits, or it is dropped
		// entirely. Deletions pass because their empty source becomes "" anyway.
		if (!source.toString().matches("[\\u4E00-\\u9FA5a-zA-Z0-9]+")) {
			return "";
		}
		return source;
	}
	
	private InputFilterTool() {}
	
	public static InputFilterTool getInstance() {
		if (tool == null) {
			synchronized (InputFilter.class) {
				if (tool == null) {
					tool = new InputFilterTool();
				}
			}
		}
		return tool;
	}
}
