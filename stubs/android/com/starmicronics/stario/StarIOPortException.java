// TEMPORARY stand-in for Star Micronics' StarIO SDK (com.starmicronics:stario:2.10.1); see StarIOPort.java.
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
    public StarIOPortException(String message) {
        super(message);
    }
}
