/*
 * Carries one vendor's fields as strings through plain getters and setters with no conversion.
 */
package com.weldenia.database.bean;

public class VendorDaoBean {
    String vendorId;
    String vendorName;
    String vendorMov;
    String shippingAmount;
    String createdDate;
    String rating;
    /**
     * A new bean starts with "1", so a vendor whose setSupercategory is never called still reports
     * "1" rather than null.
     */
    String supercategory = "1";

    public String getSupercategory() {
        return supercategory;
    }

    public void setSupercategory(String supercategory) {
        this.supercategory = supercategory;
    }



    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    public void setShippingAmount(String shippingAmount) {
        this.shippingAmount = shippingAmount;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorMov() {
        return vendorMov;
    }

    public void setVendorMov(String vendorMov) {
        this.vendorMov = vendorMov;
    }
}
