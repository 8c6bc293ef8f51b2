package com.selvirix.ledong.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.lib.R;

/**
 * Keeps the app's two dialogs: the loading dialog (a CustomDialog) and one message dialog with
 * a title, a text and one or two buttons. newXxx builds a dialog and showXxx shows it, so a
 * caller builds first and then shows.
 * <p/>
 * Message dialog types: 1 has two buttons, left (id dialog_btn_negative, default 取消) and right
 * (id dialog_btn_positive, default 确定); 2 has only the right one. A button click goes to the
 * OnDialogClickListener with the clicked view and the dialog, which closes it when it wants to;
 * with no listener the click closes the dialog.
 */
public class DialogUtil {

	public static final int TYPE_TWO_BUTTONS = 1;
	public static final int TYPE_ONE_BUTTON = 2;

	private static Dialog norDialog;
	private static Dialog progDialog;

	public static void newInstance(Activity activity, int type, boolean cancelable, String title,
			String content, OnDialogClickListener listener) {
		newInstance(activity, type, cancelable, title, content, null, null, listener, null);
	}

	public static void newInstance(Activity activity, int type, boolean cancelable, String title,
			String content, String leftBtnText, String rightBtnText, final OnDialogClickListener listener,
			DialogInterface.OnCancelListener cancelListener) {
		dismiss(norDialog);
		final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dip(activity, 8));
		root.setBackgroundDrawable(bg);

		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = newText(activity, 17, Color.BLACK);
			tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitle.setPadding(dip(activity, 16), dip(activity, 16), dip(activity, 16), 0);
			tvTitle.setText(title);
			root.addView(tvTitle);
		}
		TextView tvContent = newText(activity, 15, Color.DKGRAY);
		tvContent.setPadding(dip(activity, 16), dip(activity, 16), dip(activity, 16), dip(activity, 16));
		tvContent.setText(content);
		root.addView(tvContent);
		root.addView(newLine(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(activity);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogClick(v, dialog);
				} else {
					dialog.dismiss();
				}
			}
		};
		if (type == TYPE_TWO_BUTTONS) {
			TextView negative = newText(activity, 16, Color.DKGRAY);
			negative.setId(R.id.dialog_btn_negative);
			negative.setText(leftBtnText != null ? leftBtnText : activity.getString(R.string.cancel));
			negative.setOnClickListener(onClick);
			buttons.addView(negative, new LinearLayout.LayoutParams(0, dip(activity, 48), 1));
			buttons.addView(newLine(activity), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		TextView positive = newText(activity, 16, Color.rgb(0xFF, 0x66, 0x00));
		positive.setId(R.id.dialog_btn_positive);
		positive.setText(rightBtnText != null ? rightBtnText : activity.getString(R.string.ok));
		positive.setOnClickListener(onClick);
		buttons.addView(positive, new LinearLayout.LayoutParams(0, dip(activity, 48), 1));
		root.addView(buttons);

		dialog.setContentView(root, new ViewGroup.LayoutParams(dip(activity, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
		norDialog = dialog;
	}

	public static void showNorDialog() {
		if (norDialog != null && !norDialog.isShowing()) {
			norDialog.show();
		}
	}

	/**
	 * Builds the loading dialog; style is CustomDialog's (4 draws black text).
	 */
	public static void newProgInstance(Activity activity, int style, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		dismiss(progDialog);
		Dialog dialog = new CustomDialog(activity, style, null);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		progDialog = dialog;
	}

	public static void showProgDialog() {
		if (progDialog != null && !progDialog.isShowing()) {
			progDialog.show();
		}
	}

	public static void cancelProgDialog() {
		dismiss(progDialog);
		progDialog = null;
	}

	public static void cancelAllDialog() {
		cancelProgDialog();
		dismiss(norDialog);
		norDialog = null;
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its activity's window is already gone
			}
		}
	}

	private static TextView newText(Context context, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private static View newLine(Context context) {
		View line = new View(context);
		line.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
		return line;
	}

	private static int dip(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
