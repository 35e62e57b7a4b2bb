package com.cyrarel.common.models;

import java.io.Serializable;
import java.util.Currency;

/**
 * A currency as a post stores it: code, symbol and name, taken from java.util.Currency.
 */
public class CurrencyNew implements Serializable {

    private String currencyCode;
    private String symbol;
    private String displayName;

    public CurrencyNew(Currency currency) {
        currencyCode = currency.getCurrencyCode();
        symbol = currency.getSymbol();
        displayName = currency.getDisplayName();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDisplayName() {
        return displayName;
    }
}
