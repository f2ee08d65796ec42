package com.welrolia.server.entity;

import java.io.Serializable;

/**
 * One entry of ApmSettingEntity's timed volume and on/off lists. No code fills or reads an entry's
 * fields, so it has none.
 */
public class ApmTimeSettingEntity implements Serializable {
}
