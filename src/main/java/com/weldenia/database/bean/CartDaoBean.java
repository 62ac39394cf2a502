/*
 * Holds one cart entry as plain strings: the product, its vendor fields, price, stock, quantity,
 * shipping amount, creation date and a checked flag. Setters store values unchanged, and getters
 * return them unchanged with two exceptions. The quantity getter maps an empty string to "0". The
 * checked getter returns a boolean read from the stored text.
 */
package com.weldenia.database.bean;

public class CartDaoBean {
    String rowId;
    String productName;
    String productImage;
    String productId;
    String productDeliveryTime;
    /**
     * Kept as text; an empty value reads back as "0" through getProductQuantity.
     */
    String productQuantity;
    /**
     * Stored as text even though getProductIsChecked returns a boolean.
     */
    String  productIsChecked;
    String productVendor;
    String productVendorId;
    String productVendorMov;
    String productPrice;
    String availableStock;
    String createdDate;
    String shippingAmount;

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
    public String getAvailableStock() {
        return availableStock;
    }

    public void setAvailableStock(String availableStock) {
        this.availableStock = availableStock;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDeliveryTime() {
        return productDeliveryTime;
    }

    public void setProductDeliveryTime(String productDeliveryTime) {
        this.productDeliveryTime = productDeliveryTime;
    }

    public String getProductQuantity() {
        // An empty string gives "0", so an empty quantity reads as zero: "" gives "0" and "3"
        // stays "3". setProductQuantity must have been called first, because a null field throws
        // NullPointerException here.
        return productQuantity.isEmpty()?"0":productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public boolean getProductIsChecked() {
        // The match ignores case, so "TRUE" and "True" give true, and any other text, such as "1"
        // or "yes", gives false. The field must be set first, because null throws
        // NullPointerException.
        return productIsChecked.equalsIgnoreCase("true") ?true :false;
    }

    public void setProductIsChecked(String productIsChecked) {
        this.productIsChecked = productIsChecked;
    }

    public String getProductVendor() {
        return productVendor;
    }

    public void setProductVendor(String productVendor) {
        this.productVendor = productVendor;
    }

    public String getProductVendorId() {
        return productVendorId;
    }

    public void setProductVendorId(String productVendorId) {
        this.productVendorId = productVendorId;
    }

    public String getProductVendorMov() {
        return productVendorMov;
    }

    public void setProductVendorMov(String productVendorMov) {
        this.productVendorMov = productVendorMov;
    }
}
