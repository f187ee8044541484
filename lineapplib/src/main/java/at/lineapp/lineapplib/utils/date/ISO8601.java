/*
 * Formats the current time in the system zone, with its UTC offset, as ISO 8601 text.
 */
package at.lineapp.lineapplib.utils.date;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * ISO 8601 timestamps
 */
public class ISO8601 {

    public static String now() {
        return OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}
