/*
 * An empty public interface; implementers have no methods to provide.
 */
package com.melvelia.basesdk.device.pinpad;

public interface OnPinPadEventListener {
}
