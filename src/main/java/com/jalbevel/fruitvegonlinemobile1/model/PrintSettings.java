/*
 * ORMLite entity holding printer settings: a network address and a print method name, both text
 * columns with database defaults declared on the fields.
 */
package com.jalbevel.fruitvegonlinemobile1.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * Print settings Entity model class
 */
@DatabaseTable
public class PrintSettings extends BaseEntity implements Serializable {
	
	private static final long serialVersionUID = -7972047283182675727L;

	public static final String PRINTER_IP_FIELD = "printeripadd";
	
	public static final String PRINT_METHOD_FIELD = "printMethod";

    /** Printer IP address */
    @DatabaseField(columnName = PRINTER_IP_FIELD, defaultValue = "192.168.1.111")
    private String printerIpAdress;
    
    /**
     * The method is free text and nothing here restricts it to known values, so code reading it
     * must handle unexpected strings.
     */
    @DatabaseField(columnName = PRINT_METHOD_FIELD, defaultValue = "ESC/POS - Epson")
    private String printMethod;

	public String getPrinterIpAdress() {
		return printerIpAdress;
	}

	public void setPrinterIpAdress(String printerIpAdress) {
		this.printerIpAdress = printerIpAdress;
	}

	public String getPrintMethod() {
		return printMethod;
	}

	public void setPrintMethod(String printMethod) {
		this.printMethod = printMethod;
	}

	

}
