/*
 * Base class of the withdraw screens, giving them a one-button message dialog and zeroToEmpty,
 * which blanks null or all-zero number text such as 0, 000 or 0.00 while leaving 0.5 or 10 as they
 * are.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil extends Activity {

    public static void showMessageDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static String zeroToEmpty(String value) {
        if (value == null || value.matches("0+(\\.0*)?")) {
            return "";
        }
        return value;
    }
}
