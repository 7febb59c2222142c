package com.jalbevel.fruitvegonlinemobile1.db;

/**
 * Choices of the currency and country spinners in ApplicationSetting. Each list holds the value
 * DatabaseHelper seeds, so a fresh install finds it.
 */
public class Constants {

    public static final String[] currency = {"Rs.", "$", "Rp", "RM"};

    public static final String[] COUNTRIES = {"Sample Country", "India", "United States", "United Kingdom"};
}
