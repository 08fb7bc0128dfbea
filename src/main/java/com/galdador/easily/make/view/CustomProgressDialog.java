/*
 * A loading dialog whose layout is set in the constructor, so setMessage can change the tip text
 * at any point after construction.
 */
package com.galdador.easily.make.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galdador.easily.make.R;

/**
 * 加载对话框: a spinner with a message.
 */
public class CustomProgressDialog extends Dialog {
	private TextView tipTextView;

	public CustomProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.base_loading_layout);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
	}

	public void setMessage(String message) {
		tipTextView.setText(message);
	}
}
