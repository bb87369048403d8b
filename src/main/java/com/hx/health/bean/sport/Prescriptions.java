/*
 * Pairs a date string with one Prescription, the same way ReciptsBean pairs a date with a
 * RecipeBean; both values are stored as given.
 */
package com.hx.health.bean.sport;

public class Prescriptions {


    private String date;
    private Prescription prescription;


    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setPrescription(Prescription prescription) {
        this.prescription = prescription;
    }

    public Prescription getPrescription() {
        return prescription;
    }
}
