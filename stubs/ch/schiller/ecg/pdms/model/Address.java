/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

/**
 * Postal address of a patient.
 */
public class Address {

    private String address;
    private String city;
    private String zip;
    private String country;
    private String state;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
