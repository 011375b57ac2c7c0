/*
 * Holds only the ID of a reservation; ForespeakView extends it, so every list row also carries
 * this ID through getID.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 预约单
 */
public class Forespeak {

    private String ID;//预约id

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public String toString() {
        return "Forespeak{" +
                "ID='" + ID + '\'' +
                '}';
    }
}
