/*
 * Holds alignment, font size and bold flag, written only through setters; until set they stay
 * null, 0 and false.
 */
package com.melvelia.basesdk.device.printer.format;

/**
 * 文本打印格式
 */
public class TextFormat {
    private PrintAlign align;
    private int fontSize;
    private boolean bold;

    public void setAlign(PrintAlign align) {
        this.align = align;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
