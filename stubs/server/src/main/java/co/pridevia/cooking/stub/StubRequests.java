/*
 * Part of the stand-in for the app's backend (see StubServer): reads form, query and multipart
 * bodies and writes the Persian (Jalali) dates the business comments carry.
 */
package co.pridevia.cooking.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StubRequests {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)");

    private StubRequests() {
    }

    /** Decodes a query string or an application/x-www-form-urlencoded body (UTF-8). */
    static Map<String, String> form(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Decodes one path segment; a '+' in a path is a plus sign, not a space. */
    static String segment(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /**
     * Reads a multipart/form-data body. Text parts give their value under their name; other
     * parts give their byte count under name + "Size" and, when sent, their file name under
     * name + "FileName".
     */
    static Map<String, Object> multipart(String contentType, byte[] body) {
        Map<String, Object> out = new LinkedHashMap<>();
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return out;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            int from = head + headEnd.length;
            int to = Math.max(from, next - 2);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher file = FILE_NAME.matcher(headers);
                Matcher type = TYPE.matcher(headers);
                boolean text = !type.find() || type.group(1).trim().toLowerCase().startsWith("text/");
                if (file.find()) {
                    out.put(name.group(1) + "FileName", file.group(1));
                    out.put(name.group(1) + "Size", to - from);
                } else if (text) {
                    out.put(name.group(1), new String(body, from, to - from, StandardCharsets.UTF_8));
                } else {
                    out.put(name.group(1) + "Size", to - from);
                }
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The Jalali date of a Gregorian day as "yyyy/MM/dd" (2024-03-20 is 1403/01/01). */
    static String jalali(LocalDate day) {
        int year = 1403;
        LocalDate start = LocalDate.of(2024, 3, 20);
        while (day.isBefore(start)) {
            year--;
            start = start.minusDays(yearLength(year));
        }
        while (!day.isBefore(start.plusDays(yearLength(year)))) {
            start = start.plusDays(yearLength(year));
            year++;
        }
        int rest = (int) (day.toEpochDay() - start.toEpochDay());
        int month = rest < 186 ? rest / 31 + 1 : (rest - 186) / 30 + 7;
        int date = rest < 186 ? rest % 31 + 1 : (rest - 186) % 30 + 1;
        return String.format("%04d/%02d/%02d", year, month, date);
    }

    /** 33-year arithmetic rule: leap when (25y + 11) mod 33 < 8 (1399, 1403, 1408, ...). */
    private static int yearLength(int year) {
        return Math.floorMod(25 * year + 11, 33) < 8 ? 366 : 365;
    }
}
