/*
 * An empty public interface; it declares no methods for implementers.
 */
package com.melvelia.basesdk.device.emv;

public interface EMVTransListener {
}
