/*
 * Shows the same long toast N times in a row, pinned to the top centre and shifted by the offsets;
 * an N of zero or less shows nothing.
 */
package android.Wei;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context Target, String Msg, int Offset_x, int Offset_y, int N) {
        try {
            for (int i = 0; i < N; i++) {
                Toast toast = Toast.makeText(Target, Msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, Offset_x, Offset_y);
                toast.show();
            }
        } catch (Exception e) {

        }
    }
}
