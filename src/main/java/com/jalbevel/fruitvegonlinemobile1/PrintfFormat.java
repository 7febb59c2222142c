package com.jalbevel.fruitvegonlinemobile1;

/**
 * A printf format for receipt columns: %-w.ps pads to w and cuts at p. A null argument prints
 * "null".
 */
public class PrintfFormat {

    private final String fmt;

    public PrintfFormat(String fmt) {
        this.fmt = fmt;
    }

    public String sprintf(String s) {
        return sprintf(new Object[]{s});
    }

    public String sprintf(Object[] args) {
        return String.format(fmt, args);
    }
}
