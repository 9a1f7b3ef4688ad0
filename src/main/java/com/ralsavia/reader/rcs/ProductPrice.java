package com.ralsavia.reader.rcs;

/**
 * A store price string ("€0.99", "4,99 €", "US$1,234.50") split into its integer part, its
 * decimal part (without separator) and its currency text.
 */
public class ProductPrice {
    private final String integerPart;
    private final String decimalPart;
    private final String currency;

    private ProductPrice(String integerPart, String decimalPart, String currency) {
        this.integerPart = integerPart;
        this.decimalPart = decimalPart;
        this.currency = currency;
    }

    /**
     * The last '.' or ',' followed by one or two digits up to the end of the number is the decimal
     * separator; other separators group thousands. No number gives "0" and "00".
     */
    public static ProductPrice parse(String price) {
        String text = price == null ? "" : price;
        String number = text.replaceAll("[^0-9.,]", "").replaceAll("^[.,]+|[.,]+$", "");
        String currency = text.replaceAll("[0-9.,\\s\\u00a0]", "");
        int separator = Math.max(number.lastIndexOf('.'), number.lastIndexOf(','));
        String decimals = "00";
        if (separator >= 0 && number.length() - separator - 1 <= 2) {
            decimals = number.substring(separator + 1);
            number = number.substring(0, separator);
        }
        String integer = number.replaceAll("[.,]", "");
        return new ProductPrice(integer.isEmpty() ? "0" : integer, decimals, currency);
    }

    public String getIntegerPart() {
        return integerPart;
    }

    public String getDecimalPart() {
        return decimalPart;
    }

    public String getCurrency() {
        return currency;
    }
}
