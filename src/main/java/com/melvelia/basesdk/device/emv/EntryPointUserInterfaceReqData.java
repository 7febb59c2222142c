/*
 * An empty public class with no fields, constructors or methods declared.
 */
package com.melvelia.basesdk.device.emv;

public class EntryPointUserInterfaceReqData {
}
