/*
 * Program component tagged as a plan instead of a program.
 */
package com.jaldeza.playerlib.bean;

public class PlanComponent extends ProgramComponent {
    @Override
    public String getTag() {
        return PlayerConstant.PLAN_TAG;
    }
}
