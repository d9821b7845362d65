/*
 * Turns a list of strings into one text value by writing "><" after every item, and splits such
 * text back into a list. A null input gives null in both directions.
 */
package cn.calnolor.countdown.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringConverter {

    public String convertToDatabaseValue(List<String> strings) {
        if (strings == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            // Because the separator follows every item, ["a"] becomes "a><" and an empty list
            // becomes "".
            sb.append(str).append("><");
        }
        return sb.toString();
    }

    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The piece after the last "><" is always empty, so "a><b><" gives [a, b] and "" gives [].
        String[] parts = databaseValue.split("><", -1);
        return new ArrayList<>(Arrays.asList(parts).subList(0, parts.length - 1));
    }

}
