package com.selvirix.ledong.system;

import android.app.Dialog;
import android.view.View;

/**
 * Click on a button of a DialogUtil dialog; the dialog is passed so the listener can close it.
 */
public interface OnDialogClickListener {
	void onDialogClick(View v, Dialog dialog);
}
