/*
 * Plain holder pairing a numeric error type with its message; it is not a Throwable.
 */
package com.jaldeza.playerlib.bean;

public class LgPlayerException {
    public int type;
    public String message;
}
