/*
 * Forwards each settings change to a new AdvDataDbHelper, which queues the database write on its
 * worker thread.
 */
package unnamed;

import com.jaldeza.datacenter.bean.DataBaseSettings;

public class DbSettingsRepository implements SettingsCallback {
    @Override
    public void onSettingsChanged(DataBaseSettings settings) {
        new AdvDataDbHelper().saveSettings(settings);
    }
}
