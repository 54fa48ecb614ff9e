/*
 * Starts the given activity class through an explicit intent whose launch flags come from the
 * Direction text, carrying two or four string extras. Both methods take the same steps and differ
 * only in how many key and value pairs they attach.
 */
package android.Wei;

import android.content.Context;
import android.content.Intent;

public class ActivityStarter {

    public static void startActivity(Context Target, Class<?> cls, String TargetKey1, String KeyValue1, String TargetKey2, String KeyValue2, String Direction) {
        Intent intent = new Intent();
        intent.setClass(Target, cls);
        // Only the exact text "Top" chooses clear-top; null, empty or any other value chooses
        // clear-task, since equalsSafe treats null as empty. setFlags replaces any flags set
        // earlier.
        if (ValueUtils.equalsSafe(Direction, "Top")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(TargetKey1, KeyValue1);
        intent.putExtra(TargetKey2, KeyValue2);
        Target.startActivity(intent);
    }

    public static void startActivityWithExtras(Context Target, Class<?> cls, String TargetKey1, String KeyValue1, String TargetKey2, String KeyValue2, String TargetKey3, String KeyValue3, String TargetKey4, String KeyValue4, String Direction) {
        Intent intent = new Intent();
        intent.setClass(Target, cls);
        if (ValueUtils.equalsSafe(Direction, "Top")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(TargetKey1, KeyValue1);
        intent.putExtra(TargetKey2, KeyValue2);
        intent.putExtra(TargetKey3, KeyValue3);
        intent.putExtra(TargetKey4, KeyValue4);
        Target.startActivity(intent);
    }
}
