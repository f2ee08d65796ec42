package com.welrolia.bean;

/**
 * One power-on/power-off record from the timing service, read from its JSON by Gson.
 */
public class OpenAndColseTimeBean {
    private String onTime;

    public String getOnTime() {
        return onTime;
    }
}
