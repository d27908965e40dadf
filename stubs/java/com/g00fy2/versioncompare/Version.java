// Stand-in for the versioncompare library's Version: compares dotted version numbers part by part.
package com.g00fy2.versioncompare;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version {
    private static final Pattern NUMBERS = Pattern.compile("\\d+(\\.\\d+)*");

    private final List<BigInteger> parts;

    public Version(String version) {
        this.parts = parse(version);
    }

    /**
     * Missing parts count as 0, so "1.2" equals "1.2.0".
     */
    public boolean isLowerThan(String otherVersion) {
        List<BigInteger> other = parse(otherVersion);
        for (int i = 0; i < Math.max(parts.size(), other.size()); i++) {
            BigInteger mine = i < parts.size() ? parts.get(i) : BigInteger.ZERO;
            BigInteger theirs = i < other.size() ? other.get(i) : BigInteger.ZERO;
            if (mine.compareTo(theirs) != 0) {
                return mine.compareTo(theirs) < 0;
            }
        }
        return false;
    }

    /**
     * The first run of dotted numbers: "v1.2.3-beta" gives 1, 2, 3. Null or no digits gives no
     * parts (0).
     */
    private static List<BigInteger> parse(String version) {
        List<BigInteger> result = new ArrayList<>();
        if (version != null) {
            Matcher matcher = NUMBERS.matcher(version);
            if (matcher.find()) {
                for (String part : matcher.group().split("\\.")) {
                    result.add(new BigInteger(part));
                }
            }
        }
        return result;
    }
}
