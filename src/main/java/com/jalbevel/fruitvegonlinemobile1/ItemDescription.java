package com.jalbevel.fruitvegonlinemobile1;

/**
 * A receipt line holder; the receipt dialog creates the list but fills nothing yet.
 */
public class ItemDescription {
}
