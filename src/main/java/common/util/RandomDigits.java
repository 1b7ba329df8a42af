/*
 * Builds a string of len decimal digits, each drawn independently from java.util.Random, keeping
 * leading zeros (e.g. len 4 may give "0372"); len 0 or less yields "".
 */
package common.util;

import java.util.Random;

public class RandomDigits {
    public static String generateDigits(int len) {
        String digits = "0123456789";
        StringBuffer sb= new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < len; i++) {
            sb.append(digits.charAt(random.nextInt(digits.length())));
        }

        return  sb.toString();
    }
}
