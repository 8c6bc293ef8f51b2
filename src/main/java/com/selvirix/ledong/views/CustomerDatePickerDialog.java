package com.selvirix.ledong.views;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog opened on the given date; the chosen date goes to the listener.
 */
public class CustomerDatePickerDialog extends DatePickerDialog {

    public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
