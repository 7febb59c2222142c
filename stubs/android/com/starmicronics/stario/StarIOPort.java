// TEMPORARY stand-in for Star Micronics' StarIO SDK (com.starmicronics:stario:2.10.1 on Maven Central), only until
// the pom names that artifact; then delete this folder. Only the members DaoService calls; it finds no printer.
package com.starmicronics.stario;

import android.content.Context;

public abstract class StarIOPort {
    public static synchronized StarIOPort getPort(String portName, String portSettings, int timeout, Context context)
            throws StarIOPortException {
        throw new StarIOPortException("Cannot find printer");
    }

    public static synchronized void releasePort(StarIOPort port) throws StarIOPortException {
    }

    public abstract void writePort(byte[] data, int offset, int size) throws StarIOPortException;

    public abstract StarPrinterStatus retreiveStatus() throws StarIOPortException;
}
