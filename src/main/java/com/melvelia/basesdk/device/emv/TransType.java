package com.melvelia.basesdk.device.emv;

/**
 * Transaction type, stored in {@link AID} as its int code. The terminal's codes are not known here,
 * so no constant is listed.
 */
public enum TransType {
    ;

    private final int type;

    TransType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The constant with the given code, or null if none has it.
     */
    public static TransType valueOf(int type) {
        for (TransType transType : values()) {
            if (transType.type == type) return transType;
        }
        return null;
    }
}
