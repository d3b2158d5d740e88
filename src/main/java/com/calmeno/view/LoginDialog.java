/*
 * An AlertDialog whose content is the inflated login layout and nothing else. Each constructor
 * inflates that layout and sets it as the content view, and the class adds no fields or listeners.
 */
package com.calmeno.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calmeno.R;

public class LoginDialog extends AlertDialog {

	protected LoginDialog(Context context) {
		super(context);
		initView(context);
	}

	public LoginDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}
	
	public LoginDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}
	
	private void initView(Context context) {
		// Inflated with no parent, so layout parameters declared on the layout's root element are
		// not applied.
		View contentView = LayoutInflater.from(context).inflate(R.layout.login_layout, null);
		setContentView(contentView);
	}
	
}
