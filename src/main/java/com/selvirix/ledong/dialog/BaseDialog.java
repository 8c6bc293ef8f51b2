/*
 * Base for bottom-anchored, full-width dialogs. The constructor sets the layout, keeps the Context
 * as IBaseSelect when it implements it, then calls initViews, initListener and settingDialog in
 * that order. Subclasses find their views in initViews and register them with setListener in
 * initListener, so each click reaches onClick, which cancels the dialog. Subclasses extend onClick
 * to report a choice through mIBaseSelect.
 */
package com.selvirix.ledong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.meldalix.trainee.R;

/**
 * Dialog基类
 * 
 */
public abstract class BaseDialog extends Dialog implements android.view.View.OnClickListener {

	protected Context mContext;
	protected IBaseSelect mIBaseSelect;

	public BaseDialog(Context context, int layoutResID) {

		super(context, R.style.custom_dialog);
		mContext = context;
		setContentView(layoutResID);

		// mIBaseSelect stays null when the Context does not implement IBaseSelect.
		if (context instanceof IBaseSelect) {
			mIBaseSelect = (IBaseSelect) context;
		}

		// These hooks run inside the super constructor, before subclass field initializers, so a
		// subclass field given an initializer would overwrite what the hook stored.
		initViews();
		initListener();
		settingDialog();

	}

	protected abstract void initListener();

	protected abstract void initViews();

	protected void setListener(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		cancel();

	}

	private void settingDialog() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度

		LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		localLayoutParams.x = width;
		localLayoutParams.y = LayoutParams.WRAP_CONTENT;
		localLayoutParams.width = width;
		localLayoutParams.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(localLayoutParams);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	public interface IBaseSelect {
		void onSelect(int type, String name);
	}

}
