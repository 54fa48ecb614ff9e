/*
 * Layers Base64 over TextCipher: encrypt substitutes and then encodes, decrypt decodes and then
 * reverses the substitution, and any exception returns the input unchanged.
 */
package android.Wei;

import android.util.Base64;

public class Base64Cipher {

    public static String encrypt(String obj) {
        try {
            String encoded = TextCipher.encode(obj);
            obj = new String(Base64.encode(encoded.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {

        }
        return obj;
    }

    public static String decrypt(String obj) {
        try {
            String tmp_obj = TextCipher.decode(new String(Base64.decode(obj, Base64.DEFAULT)));
            // An empty decoded result also keeps the original input.
            if (!tmp_obj.equals("")) {
                obj = tmp_obj;
            }
        } catch (Exception e) {

        }
        return obj;
    }
}
