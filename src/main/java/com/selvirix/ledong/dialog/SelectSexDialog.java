/*
 * A dialog anchored to the bottom of the screen offers two buttons and reports a sex choice to the
 * hosting context. The constructor inflates the layout and takes the context as the
 * SelectSexInterface callback when the context implements it. It then wires both buttons and sizes
 * the window. A tap closes the dialog and passes 1 for male or 2 for female.
 */
package com.selvirix.ledong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldalix.trainee.R;

public class SelectSexDialog extends Dialog implements View.OnClickListener {
    private Button btnMale;
    private Button btnFemale;
    private SelectSexInterface sexInterface;

    public SelectSexDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_popup_gender);
        // If the context does not implement the interface, sexInterface stays null and a tap on
        // either button throws, so callers must pass such a context.
        if (context instanceof SelectSexInterface) {
            sexInterface = (SelectSexInterface) context;
        }
        initView();
        settingDialog();
    }

    private void initView() {
        btnMale = (Button) findViewById(R.id.btn_male);
        btnFemale = (Button) findViewById(R.id.btn_female);
        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, so choiseSex runs after it has been dismissed.
        cancel();
        switch (v.getId()) {
            case R.id.btn_male:
                sexInterface.choiseSex(1);
                break;
            case R.id.btn_female:
                sexInterface.choiseSex(2);
                break;
        }
    }

    /**
     * Places the window across the full width at the bottom with content height, hides the
     * keyboard, and lets a touch outside dismiss it.
     */
    private void settingDialog() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        localLayoutParams.x = width;
        localLayoutParams.y = LinearLayout.LayoutParams.WRAP_CONTENT;
        localLayoutParams.width = width;
        localLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(localLayoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public interface SelectSexInterface {
        void choiseSex(int sex);
    }
}
