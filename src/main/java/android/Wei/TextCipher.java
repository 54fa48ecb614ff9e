/*
 * Reversible character substitution used by Base64Cipher. encode turns each digit, lowercase
 * letter, space and listed punctuation mark into a token made of one Chinese character between two
 * asterisks, and decode turns every token back. Uppercase letters and unlisted characters pass
 * through unchanged. Both methods return null for a null input, because the first replace throws
 * and the exception is swallowed.
 */
package android.Wei;

public class TextCipher {

    /**
     * Runs 84 replace calls in sequence, each scanning the whole string, so the cost grows with
     * text length times table size.
     */
    public static String encode(String obj) {
        try {
            // The order is safe because each token adds only '*' and a Chinese character, and no
            // later pattern matches those, so an earlier token is never rewritten. For example
            // "a1" becomes "*忍**啊*".
            obj = obj.replace("1", "*啊*");
            obj = obj.replace("2", "*米*");
            obj = obj.replace("3", "*弄*");
            obj = obj.replace("4", "*比*");
            obj = obj.replace("5", "*被*");
            obj = obj.replace("6", "*曾*");
            obj = obj.replace("7", "*过*");
            obj = obj.replace("8", "*头*");
            obj = obj.replace("9", "*我*");
            obj = obj.replace("0", "*\u814c*");
            obj = obj.replace("q", "*\u76ef*");
            obj = obj.replace("w", "*跟*");
            obj = obj.replace("e", "*强*");
            obj = obj.replace("r", "*\u9183*");
            obj = obj.replace("t", "*刚*");
            obj = obj.replace("y", "*付*");
            obj = obj.replace("u", "*您*");
            obj = obj.replace("i", "*情*");
            obj = obj.replace("o", "*文*");
            obj = obj.replace("p", "*\u82ca*");
            obj = obj.replace("a", "*忍*");
            obj = obj.replace("s", "*提*");
            obj = obj.replace("d", "*以*");
            obj = obj.replace("f", "*否*");
            obj = obj.replace("g", "*方*");
            obj = obj.replace("h", "*四*");
            obj = obj.replace("j", "*本*");
            obj = obj.replace("k", "*群*");
            obj = obj.replace("l", "*见*");
            obj = obj.replace("z", "*撒*");
            obj = obj.replace("x", "*荣*");
            obj = obj.replace("c", "*罗*");
            obj = obj.replace("v", "*\u5684*");
            obj = obj.replace("b", "*泡*");
            obj = obj.replace("n", "*长*");
            obj = obj.replace("m", "*行*");
            // Spaces are replaced too, so encoded text contains none.
            obj = obj.replace(" ", "*钱*");

            // Full-width marks get their own tokens, apart from the ASCII ones below, so "！" and
            // "!" each come back with their own width after decode.
            obj = obj.replace("！", "*万*"); //！
            obj = obj.replace("@", "*额*"); //@
            obj = obj.replace("#", "*瑞*"); //#
            obj = obj.replace("￥", "*天*"); //￥
            obj = obj.replace("%", "*要*"); //%
            // The ellipsis and the dash are matched only as two-character pairs; a single "…" or
            // "—" is left as it is.
            obj = obj.replace("……", "*噢*"); //……
            obj = obj.replace("（", "*陪*"); //（
            obj = obj.replace("）", "*份*"); //）
            obj = obj.replace("——", "*法*"); //——
            obj = obj.replace("+", "*到*"); //+
            obj = obj.replace("｛", "*进*"); //｛
            obj = obj.replace("｝", "*给*"); //｝
            obj = obj.replace("：", "*货*"); //：
            // Only the opening curly quotes are listed, so closing ones pass through unchanged.
            obj = obj.replace("“", "*久*"); //“
            obj = obj.replace("《", "*快*"); //《
            obj = obj.replace("》", "*来*"); //》
            obj = obj.replace("？", "*做*"); //？
            // This pipe is the ASCII sign even though it sits among the full-width marks; it maps
            // to one token and decodes to the same sign.
            obj = obj.replace("|", "*先*"); //|
            obj = obj.replace("~", "*此*"); //~
            obj = obj.replace("；", "*吧*"); //；
            obj = obj.replace("‘", "*呢*"); //‘
            obj = obj.replace("，", "*恶*"); //，
            obj = obj.replace("。", "*前*"); //。
            obj = obj.replace("、", "*无*"); //、

            // ASCII punctuation comes after the full-width set. '*' is not in the table, so the
            // asterisks inside tokens are never replaced.
            obj = obj.replace("!", "*鹅*"); //!
            obj = obj.replace("$", "*如*"); //$
            obj = obj.replace("^", "*图*"); //^
            obj = obj.replace("&", "*呀*"); //&
            obj = obj.replace("(", "*喔*"); //(
            obj = obj.replace(")", "*盘*"); //)
            obj = obj.replace("_", "*\u9515*"); //_
            obj = obj.replace("=", "*睡*"); //=
            obj = obj.replace("-", "*等*"); //-
            obj = obj.replace("]", "*分*"); //]
            obj = obj.replace("[", "*搞*"); //[
            obj = obj.replace("{", "*活*"); //{
            obj = obj.replace("}", "*家*"); //}
            // These are Java escapes for one backslash and one double quote.
            obj = obj.replace("\\", "*可*"); //\
            obj = obj.replace("\"", "*两*"); //"
            obj = obj.replace(":", "*中*"); //:
            obj = obj.replace(";", "*星*"); //;
            obj = obj.replace("<", "*冲*"); //<
            obj = obj.replace(">", "*边*"); //>
            obj = obj.replace("?", "*年*"); //?
            obj = obj.replace(",", "*名*"); //,
            obj = obj.replace(".", "*期*"); //.
            obj = obj.replace("/", "*挖*"); ///
        } catch (Exception e) {

        }
        // Replace cannot throw on a non-null string, so a non-null input always comes back fully
        // substituted.
        return obj;
    }

    /**
     * Each pattern is the full three-character token, asterisks included, so a lone asterisk or a
     * Chinese character outside a token is left alone.
     */
    public static String decode(String obj) {
        try {
            // Adjacent tokens split cleanly because no token has '*' as its middle character, and
            // a restored character never forms a token, so the order of steps does not matter:
            // "*忍**啊*" gives back "a1".
            obj = obj.replace("*啊*", "1");
            obj = obj.replace("*米*", "2");
            obj = obj.replace("*弄*", "3");
            obj = obj.replace("*比*", "4");
            obj = obj.replace("*被*", "5");
            obj = obj.replace("*曾*", "6");
            obj = obj.replace("*过*", "7");
            obj = obj.replace("*头*", "8");
            obj = obj.replace("*我*", "9");
            obj = obj.replace("*\u814c*", "0");
            obj = obj.replace("*\u76ef*", "q");
            obj = obj.replace("*跟*", "w");
            obj = obj.replace("*强*", "e");
            obj = obj.replace("*\u9183*", "r");
            obj = obj.replace("*刚*", "t");
            obj = obj.replace("*付*", "y");
            obj = obj.replace("*您*", "u");
            obj = obj.replace("*情*", "i");
            obj = obj.replace("*文*", "o");
            obj = obj.replace("*\u82ca*", "p");
            obj = obj.replace("*忍*", "a");
            obj = obj.replace("*提*", "s");
            obj = obj.replace("*以*", "d");
            obj = obj.replace("*否*", "f");
            obj = obj.replace("*方*", "g");
            obj = obj.replace("*四*", "h");
            obj = obj.replace("*本*", "j");
            obj = obj.replace("*群*", "k");
            obj = obj.replace("*见*", "l");
            obj = obj.replace("*撒*", "z");
            obj = obj.replace("*荣*", "x");
            obj = obj.replace("*罗*", "c");
            obj = obj.replace("*\u5684*", "v");
            obj = obj.replace("*泡*", "b");
            obj = obj.replace("*长*", "n");
            obj = obj.replace("*行*", "m");
            obj = obj.replace("*钱*", " ");

            obj = obj.replace("*万*", "！");
            obj = obj.replace("*额*", "@"); //@
            obj = obj.replace("*瑞*", "#"); //#
            obj = obj.replace("*天*", "￥");
            obj = obj.replace("*要*", "%"); //%
            // Restores the two-character ellipsis, reversing the pair match in encode.
            obj = obj.replace("*噢*", "……");
            obj = obj.replace("*陪*", "（");
            obj = obj.replace("*份*", "）");
            obj = obj.replace("*法*", "——");
            obj = obj.replace("*到*", "+");
            obj = obj.replace("*进*", "｛");
            obj = obj.replace("*给*", "｝");
            obj = obj.replace("*货*", "：");
            obj = obj.replace("*久*", "“");
            obj = obj.replace("*快*", "《");
            obj = obj.replace("*来*", "》");
            obj = obj.replace("*做*", "？");
            obj = obj.replace("*先*", "|");
            obj = obj.replace("*此*", "~");
            obj = obj.replace("*吧*", "；");
            obj = obj.replace("*呢*", "‘");
            obj = obj.replace("*恶*", "，");
            obj = obj.replace("*前*", "。");
            obj = obj.replace("*无*", "、");

            obj = obj.replace("*鹅*", "!");
            obj = obj.replace("*如*", "$");
            obj = obj.replace("*图*", "^");
            obj = obj.replace("*呀*", "&");
            obj = obj.replace("*喔*", "(");
            obj = obj.replace("*盘*", ")");
            obj = obj.replace("*\u9515*", "_");
            obj = obj.replace("*睡*", "=");
            obj = obj.replace("*等*", "-");
            obj = obj.replace("*分*", "]");
            obj = obj.replace("*搞*", "[");
            obj = obj.replace("*活*", "{");
            obj = obj.replace("*家*", "}");
            obj = obj.replace("*可*", "\\");
            obj = obj.replace("*两*", "\"");
            obj = obj.replace("*中*", ":");
            obj = obj.replace("*星*", ";");
            obj = obj.replace("*冲*", "<");
            obj = obj.replace("*边*", ">");
            obj = obj.replace("*年*", "?");
            obj = obj.replace("*名*", ",");
            obj = obj.replace("*期*", ".");
            obj = obj.replace("*挖*", "/");
        } catch (Exception e) {
        }
        return obj;
    }
}
