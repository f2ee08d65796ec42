package unnamed;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /** Today in the local time zone, as days since 1970-01-01. */
    public static long epochDays() {
        long now = System.currentTimeMillis();
        return TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now));
    }
}
