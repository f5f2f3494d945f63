/*
 * A far-off date ending open-ended periods, fixed at class load as midnight in the system zone.
 */
package resto.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public final class DateUtils {

    /**
     * The end of an open-ended period.
     */
    public static final Date MAX_DATE = Date.from(LocalDate.of(9999, 12, 31).atStartOfDay(ZoneId.systemDefault()).toInstant());

    private DateUtils() {
    }
}
