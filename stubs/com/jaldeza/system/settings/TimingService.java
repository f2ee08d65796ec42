/*
 * Stand-in for the timing service of the system settings app (package com.jaldeza.system.settings,
 * action com.jaldeza.system.setting.timing), which ships with the board's firmware and switches the
 * board on and off on a schedule. It keeps the schedule, its mode and its switch as they are set
 * and answers them back, and records the power-on time of this start: queryOpenCloseTimes answers
 * the records whose onTime lies in the range, as a JSON list of {onTime, offTime}. Register it
 * with Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(intent, component, service).
 */
package com.jaldeza.system.settings;

import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ApmTimingSetting;

public class TimingService extends ApmTimingSetting.Stub {

    private final JsonArray powerRecords = new JsonArray();
    private String timing;
    private String timingMode;
    private String timingEnabled;

    public TimingService() {
        JsonObject record = new JsonObject();
        record.addProperty("onTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        record.addProperty("offTime", "");
        powerRecords.add(record);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public synchronized void setTiming(String timing) {
        this.timing = timing;
    }

    @Override
    public synchronized void setTimingMode(String timingMode) {
        this.timingMode = timingMode;
    }

    @Override
    public synchronized void setTimingEnabled(String enabled) {
        this.timingEnabled = enabled;
    }

    @Override
    public synchronized String getTiming() {
        return timing;
    }

    @Override
    public synchronized String getTimingMode() {
        return timingMode;
    }

    @Override
    public synchronized String queryOpenCloseTimes(String start, String end) {
        JsonArray result = new JsonArray();
        for (int i = 0; i < powerRecords.size(); i++) {
            String onTime = powerRecords.get(i).getAsJsonObject().get("onTime").getAsString();
            if (onTime.compareTo(start) >= 0 && onTime.compareTo(end) <= 0) {
                result.add(powerRecords.get(i));
            }
        }
        return result.toString();
    }
}
