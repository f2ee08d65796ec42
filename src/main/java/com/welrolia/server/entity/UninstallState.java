/*
 * Holds a log id and a string-to-string result map, as public mutable fields.
 */
package com.welrolia.server.entity;

import java.util.Map;

public class UninstallState {

    public String logId;
    public Map<String, String> res;
}
