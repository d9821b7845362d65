package cn.calnolor.countdown.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringConverter {

    /**
     * Every element is followed by "><", so ["a","b"] becomes "a><b><" and an empty list becomes
     * "".
     */
    public String convertToDatabaseValue(List<String> strings) {
        if (strings == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            sb.append(str).append("><");
        }
        return sb.toString();
    }

    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // split drops the trailing empty piece, so "a><b><" gives [a, b], while "" gives [""].
        String[] parts = databaseValue.split("><");
        return new ArrayList<>(Arrays.asList(parts));
    }

}
