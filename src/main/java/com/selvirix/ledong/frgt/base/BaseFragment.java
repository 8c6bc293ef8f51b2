/*
 * Base fragment with shared UI helpers: the root view is hidden whenever the menu is made
 * invisible, child views are fetched with a generic cast, progress and error dialogs go through
 * the static DialogUtil (built, then shown), and one Toast is reused.
 */
package com.selvirix.ledong.frgt.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvirix.ledong.system.DialogUtil;
import com.selvirix.ledong.system.OnDialogClickListener;

public class BaseFragment extends Fragment {

	/**
	 * Static, so one value is shared by every instance and subclass.
	 */
	public static int selFrg;

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (getView() != null) {
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Returns the found view cast to the type the caller assigns it to; a ClassCastException
	 * caught here is logged before being rethrown.
	 */
	@SuppressWarnings("unchecked")
    public final <E extends View> E getView(View v, int id) {
        try {
            return (E) v.findViewById(id);
        } catch (final ClassCastException ex) {
            Log.e("View", "Could not cast View to concrete class.", ex);
            throw ex;
        }

    }

	public void showProgDialog(int type) {
		DialogUtil.newProgInstance(getActivity(), type, true, null);
		DialogUtil.showProgDialog();
	}

	public void dismissProgDialog() {
		DialogUtil.cancelProgDialog();
	}

	private OnDialogClickListener erroDialogListener = new OnDialogClickListener(){

		@Override
		public void onDialogClick(View v, Dialog dialog) {
			dialog.dismiss();
		}
	};

	public void showErrorDialog(String title, String content){
		dismissProgDialog();
		DialogUtil.newInstance(getActivity(), 2, true, title, content, erroDialogListener);
		DialogUtil.showNorDialog();
	}
	private Toast toast;

	public void showToast(String message) {
		// One Toast is reused, so quick repeated calls replace the text on screen rather than
		// queue new toasts.
		if (toast == null) {
			toast = Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
