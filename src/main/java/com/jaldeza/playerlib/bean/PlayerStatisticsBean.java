/*
 * Mutable pair of a program name and an integer time value.
 */
package com.jaldeza.playerlib.bean;

public class PlayerStatisticsBean {
    public String programName;
    public int time;
}
