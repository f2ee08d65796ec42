/*
 * Empty base type for the property objects a Component can carry, such as PlanProperty.
 */
package com.jaldeza.playerlib.bean;

public class BaseProperty {
}
