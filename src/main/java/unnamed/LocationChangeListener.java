package unnamed;

import com.amap.api.location.AMapLocationListener;

/**
 * Location fixes of the AMap client, as LocationClient hands them on.
 */
public interface LocationChangeListener extends AMapLocationListener {
}
