/*
 * Validates real-name input: a Chinese name, optionally split by a middle dot, and a 15- or
 * 18-digit ID number. The birth date inside the ID number must parse strictly, fall before now and
 * not be earlier than 1900. An 18-digit number must also carry the weighted mod-11 check character
 * in its last place.
 */
package com.xf.login.utlis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实名认证输入校验：中文姓名、15/18 位身份证号
 */
public class AuthenticationUtlis {

    /**
     * WEIGHT[i] multiplies digit i of the first 17 digits, and CHECK[sum % 11] is the character
     * the 18th place must hold.
     */
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    //2 到 15 个汉字，可含少数民族姓名的间隔号
    public static boolean MatchRegular(String name) {
        return name != null && name.matches("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$")
                && name.length() >= 2 && name.length() <= 15;
    }

    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.length() == 15) {
            // The 15-digit form stores a six-digit birth date from index 6, so the century 19 is
            // prefixed before it is checked as yyyyMMdd.
            return idcard.matches("\\d{15}") && isDate("19" + idcard.substring(6, 12));
        }
        if (idcard.length() != 18 || !idcard.matches("\\d{17}[0-9Xx]") || !isDate(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHT[i];
        }
        // Example: a weighted sum of 24 gives 24 % 11 = 2, so the last character must be X or x,
        // since lowercase is upper-cased first.
        return Character.toUpperCase(idcard.charAt(17)) == CHECK[sum % 11];
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects an impossible date, such as a 13th month, instead of rolling
        // it into the next year.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date.before(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
