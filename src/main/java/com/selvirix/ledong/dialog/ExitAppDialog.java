/*
 * Bottom, full-width confirmation dialog with cancel and exit buttons. The constructor loads the
 * layout, keeps the Context as ExitInterface when it implements it, wires both buttons to onClick
 * and sizes the window. Any click cancels the dialog, and only the exit button then calls exit().
 */
package com.selvirix.ledong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.meldalix.trainee.R;

public class ExitAppDialog extends Dialog implements android.view.View.OnClickListener {

	private Button btnCancel;
	private Button btnExit;
	private ExitInterface exitInterface;

	public ExitAppDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.layout_popup_exit);
		if (context instanceof ExitInterface) {
			exitInterface = (ExitInterface) context;
		}
		initView();
		settingDialog();
	}

	private void initView() {
		btnExit = (Button) findViewById(R.id.btn_sureexit);
		// The cancel button's id comes from the library's R class, while the exit button's comes
		// from the app's R.
		btnCancel = (Button) findViewById(com.selvirix.ledong.lib.R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		btnExit.setOnClickListener(this);
	}

	private void settingDialog() {
		// 初始化dialog
		DisplayMetrics metric = new DisplayMetrics();
		// The width is set to the screen width in pixels and the height wraps content. The window
		// is anchored bottom-center. The soft keyboard starts hidden and resizes the window when
		// shown.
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

	@Override
	public void onClick(View v) {
		// cancel runs before exit(), so the dialog is already dismissed when the host's exit logic
		// starts.
		cancel();
		switch (v.getId()) {
		case R.id.btn_sureexit:
			exitInterface.exit();
			break;
		default:
			break;
		}

	}

	public interface ExitInterface {
		public void exit();
	}

}
