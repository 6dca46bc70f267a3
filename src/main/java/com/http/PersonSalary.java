/*
 * Stores the top income as a string of cents and converts it to a yuan string each time it is
 * read.
 */
package com.http;

/**
 * 个人收益
 */
public class PersonSalary {

    private String TopSalary;

    // 以分为单位，返回保留两位小数的元
    public String getTopSalary() {
        // A null value throws NullPointerException and an empty or non-numeric value throws
        // NumberFormatException. For example, "12345" becomes 123.45 and then "123.45".
        Double doubleSalary = Double.valueOf(TopSalary);
        doubleSalary = doubleSalary / 100.0;
        return String.format("%.2f", doubleSalary);
    }

    public void setTopSalary(String TopSalary) {
        this.TopSalary = TopSalary;
    }
}
