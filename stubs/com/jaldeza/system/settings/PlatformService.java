/*
 * Stand-in for the platform service of the system settings app (package com.jaldeza.system.settings,
 * action com.jaldeza.system.setting.platform), which ships with the board's firmware. It keeps the
 * terminal properties that are set and answers them back: a query field holding the marker
 * Integer.MAX_VALUE or "*_*" gets the kept value, or the "not read" marker while none was set.
 * The screen starts on (power status 1) with the device id of Settings.Secure.ANDROID_ID and the
 * device's MAC address; a volume that is set is the music stream's volume in percent. It also
 * keeps the source window, installs an existing APK file and answers installed packages from the
 * PackageManager; shell input is printed. Register it with Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(intent, component, service).
 */
package com.jaldeza.system.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.Map;

import unnamed.NetUtils;
import unnamed.PlatformInterface;

public class PlatformService extends PlatformInterface.Stub {

    private final Context context;
    private final JsonObject properties = new JsonObject();
    private String sourceWindow;

    public PlatformService(Context context) {
        this.context = context;
        properties.addProperty("mPowerStatus", 1);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        properties.addProperty("mDeviceID", androidId == null ? "" : androidId);
        properties.addProperty("mMacAddress", NetUtils.getLocalMacAddress());
    }

    private static boolean isMarker(JsonElement value, float number, String text) {
        if (!value.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isNumber() ? primitive.getAsFloat() == number : text.equals(primitive.getAsString());
    }

    @Override
    public synchronized String getSetting(String json) {
        JsonObject query = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : query.entrySet()) {
            if (isMarker(field.getValue(), Integer.MAX_VALUE, "*_*")) {
                JsonElement kept = properties.get(field.getKey());
                boolean number = field.getValue().getAsJsonPrimitive().isNumber();
                field.setValue(kept != null ? kept : number ? new JsonPrimitive(Integer.MIN_VALUE) : new JsonPrimitive("-_-"));
            }
        }
        return query.toString();
    }

    @Override
    public synchronized void removeSetting(String json) {
        JsonObject update = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : update.entrySet()) {
            if (!isMarker(field.getValue(), Integer.MIN_VALUE, "-_-")) {
                properties.add(field.getKey(), field.getValue());
                if ("mVolumeValue".equals(field.getKey())) {
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(field.getValue().getAsInt() * max / 100f), 0);
                }
            }
        }
    }

    @Override
    public void putSetting(String command) {
        System.out.println("PlatformService: shell input " + command);
    }

    @Override
    public boolean hasSetting(String path) {
        return path != null && new File(path).isFile();
    }

    @Override
    public synchronized void setMode(int mode) {
        properties.addProperty("mPowerStatus", mode);
    }

    @Override
    public synchronized void clearSetting(String json) {
        sourceWindow = json;
    }

    @Override
    public synchronized void reset() {
        sourceWindow = null;
    }

    @Override
    public boolean isSupported(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public boolean isAllowed(String packageName) {
        return isSupported(packageName);
    }
}
