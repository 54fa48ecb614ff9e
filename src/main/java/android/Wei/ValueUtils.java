/*
 * Lenient conversions and lookups: parsing that yields 0 on bad input, null-tolerant string
 * comparison and fallbacks, and intent extras read with defaults. The extra readers come in pairs,
 * one casting the context to ListActivity and the Safe one to Activity; a context of another type
 * throws before the try block. Extras are always read as strings, then parsed.
 */
package android.Wei;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;

public class ValueUtils {

    public static int getIntExtra(Context Target, String TargetKey, int DefaultValue) {
        int TargetValue = DefaultValue;
        ListActivity activity = (ListActivity) Target;
        try {
            Intent intent = activity.getIntent();
            // When there are no extras, getExtras returns null and the resulting exception is
            // caught, so the default stays.
            TargetValue = parseInt(intent.getExtras().getString(TargetKey));
            // Zero counts as missing, so an extra of "0", or unparsable text, with default 5
            // returns 5.
            if (TargetValue == 0) {
                TargetValue = DefaultValue;
            }
        } catch (Exception e) {

        }
        return TargetValue;
    }

    public static int parseInt(String obj) {
        int ret = 0;
        try {
            // Null, empty, decimal or out-of-range text gives 0: "12" gives 12, "1.5" gives 0.
            ret = Integer.parseInt(obj);
        } catch (Exception e) {

        }
        return ret;
    }

    public static int getIntExtraSafe(Context Target, String TargetKey, int DefaultValue) {
        int TargetValue = DefaultValue;
        Activity activity = (Activity) Target;
        try {
            Intent intent = activity.getIntent();
            TargetValue = parseInt(intent.getExtras().getString(TargetKey));
            if (TargetValue == 0) {
                TargetValue = DefaultValue;
            }
        } catch (Exception e) {

        }
        return TargetValue;
    }

    public static String getStringExtra(Context Target, String TargetKey, String DefaultValue) {
        String TargetValue = DefaultValue;
        ListActivity activity = (ListActivity) Target;
        try {
            Intent intent = activity.getIntent();
            TargetValue = intent.getExtras().getString(TargetKey);
            // A missing key gives null, which equalsSafe treats as "", so the default is returned
            // as well.
            if (equalsSafe(TargetValue, "")) {
                TargetValue = DefaultValue;
            }
        } catch (Exception e) {

        }
        return TargetValue;
    }

    /**
     * Null counts as "", so equalsSafe(null, "") and equalsSafe(null, null) are both true.
     */
    public static boolean equalsSafe(String Target, String Ref) {
        boolean ret = false;
        try {
            if (Target == null) {
                Target = "";
            }
            if (Ref == null) {
                Ref = "";
            }
            ret = Target.equals(Ref);
        } catch (Exception e) {

        }
        return ret;
    }

    public static double parseDouble(String obj) {
        double ret = 0;
        try {
            if (obj == null || obj == "") {
                obj = "0";
            }
            // Unparsable text such as "abc" leaves 0.
            ret = Double.parseDouble(obj);
        } catch (Exception e) {

        }
        return ret;
    }

    public static String getStringExtraSafe(Context Target, String TargetKey, String DefaultValue) {
        String TargetValue = DefaultValue;
        Activity activity = (Activity) Target;
        try {
            Intent intent = activity.getIntent();
            TargetValue = intent.getExtras().getString(TargetKey);
            if (equalsSafe(TargetValue, "")) {
                TargetValue = DefaultValue;
            }
        } catch (Exception e) {

        }
        return TargetValue;
    }

    public static String nonEmptyOr(String OriginStr, String FailStr) {
        String result = FailStr;
        try {
            // Null and "" both give FailStr.
            if (OriginStr == null || equalsSafe(OriginStr, "")) {
                result = FailStr;
            } else {
                result = OriginStr;
            }
        } catch (Exception ex) {

        }
        return result;
    }

    public static String nonZeroOr(String OriginStr, String FailStr) {
        String result = FailStr;
        try {
            // Only the exact text "0" is replaced; null passes through as null, and "0.0" is kept.
            if (ValueUtils.equalsSafe(OriginStr, "0")) {
                result = FailStr;
            } else {
                result = OriginStr;
            }
        } catch (Exception ex) {

        }
        return result;
    }

    public static long parseLong(String str) {
        long value = 0;
        try {
            if (str == null || str == "") {
                str = "0";
            }
            // Overflow returns 0, since "9223372036854775808" does not fit a long.
            value = Long.parseLong(str);
        } catch (Exception e) {

        }
        return value;
    }
}
