/*
 * Holds an amount, a unit, a rate and a note behind plain getters, and implements Condition in a
 * way that reports false for both checks.
 */
package com.solsatra.android.GAND.GloftASC3;

import app.sensor.Condition;

public class MenuItem implements Condition
{
    /**
     * These four fields copy R.color values into private statics when the class is initialized.
     */
    private static int colorTitleText = R.color.gi_tittle_text;
    private static int colorInfoText = R.color.gi_info_text;
    private static int colorButtonText = R.color.gi_button_text;
    private static int colorBlack = R.color.gi_black;
    public double amount;
    public String unit;
    public double rate;
    public String note;

    /**
     * Leaves amount and rate at 0.0 and unit and note at null.
     */
    public MenuItem()
    {

    }

    /**
     * Private, so only code inside this class can build a fully populated instance.
     */
    private MenuItem(double amount, String unit, double rate, String note)
    {
        this.amount = amount;
        this.unit = unit;
        this.rate = rate;
        this.note = note;
    }

    public double getAmount()
    {
        return amount;
    }

    public String getUnit()
    {
        return unit;
    }

    public double getRate()
    {
        return rate;
    }

    public String getNote()
    {
        return note;
    }

    @Override
    public boolean isSatisfied()
    {
        return false;
    }

    @Override
    public boolean isNegated()
    {
        return false;
    }
}
