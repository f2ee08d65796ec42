/*
 * Single-method listener that is handed the new settings object after a change.
 */
package unnamed;

import com.jaldeza.datacenter.bean.DataBaseSettings;

public interface SettingsCallback {
    void onSettingsChanged(DataBaseSettings newSettings);
}
