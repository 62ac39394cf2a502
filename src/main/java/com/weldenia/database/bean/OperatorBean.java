/*
 * Carries one row of the operator table: a name, its code and its category, all as text.
 */
package com.weldenia.database.bean;

/**
 * One row of tbl_operator: the operator or circle name, its code and its category (PREPAID,
 * POSTPAID, DTH, DATACARD, LANDLINE, ANTIVIRUS, CIRCLECODE or ERROR CODE).
 */
public class OperatorBean {
    private String operator;
    private String code;
    /**
     * category decides which list a row belongs to. Rows with CIRCLECODE hold circles rather than
     * operators, and "ERROR CODE" contains a space, so match the category text exactly.
     */
    private String category;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
