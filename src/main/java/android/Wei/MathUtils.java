/*
 * Rounds a numeric string to a DecimalFormat pattern, and draws distinct random integers from an
 * inclusive range.
 */
package android.Wei;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class MathUtils {

    public static double roundDouble(String ValueStr, String PointStr) {
        double TargetValue = ValueUtils.parseDouble(ValueStr);
        // US symbols keep the decimal point a dot, so parseDouble can read the formatted text
        // under any locale; "3.14159" with "0.00" gives 3.14.
        TargetValue = Double.parseDouble(new DecimalFormat(PointStr, DecimalFormatSymbols.getInstance(Locale.US)).format(TargetValue));
        return TargetValue;
    }

    public static int[] randomIndices(int start, int end, int length) {
        int[] result = null;
        if (end < start) {
            return result;
        }
        if (length > (end - start + 1)) {
            return result;
        }
        int[] source = new int[end - start + 1];
        for (int i = start; i < end + 1; i++) {
            source[i - start] = i;
        }
        result = new int[length];
        Random rd = new Random();
        int index = 0;
        for (int i = 0; i < result.length; i++) {
            // Takes a random slot, moves the last value into it and shrinks the array, so no value
            // repeats.
            index = Math.abs(rd.nextInt() % source.length);
            result[i] = source[index];
            source[index] = source[source.length - 1];
            source = Arrays.copyOf(source, source.length - 1);
        }
        return result;
    }
}
