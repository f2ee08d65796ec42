/*
 * Enum of protocol choices, each carrying a string code that getValue returns for callers that
 * need the code rather than the constant.
 */
package com.jaldeza.libbase;

public class ConstValue {
    public enum Protocol_Types {
        INVALID("-1"),
        AUTO("1"),
        TCP("1"),
        QUIC("2");

        Protocol_Types(String type) {
            value = type;
        }

        String value;

        public String getValue() {
            return this.value;
        }
    }
}
