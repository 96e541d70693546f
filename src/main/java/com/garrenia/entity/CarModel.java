/*
 * Plain holder of eight package-private String fields: cmId, csId, cbId, cmName, formalPrice and
 * carParam1 to carParam3, each with a getter and setter. It has no logic, so formalPrice is text
 * that callers must parse for any arithmetic.
 */
package com.garrenia.entity;

public class CarModel {

    String cmId;
    String formalPrice;
    String cmName;
    String csId;

    public String getCarParam1() {
        return carParam1;
    }

    public void setCarParam1(String carParam1) {
        this.carParam1 = carParam1;
    }

    public String getCarParam2() {
        return carParam2;
    }

    public void setCarParam2(String carParam2) {
        this.carParam2 = carParam2;
    }

    public String getCarParam3() {
        return carParam3;
    }

    public void setCarParam3(String carParam3) {
        this.carParam3 = carParam3;
    }

    String carParam1;
    String carParam2;
    String carParam3;


    public String getCmId() {
        return cmId;
    }

    public void setCmId(String cmId) {
        this.cmId = cmId;
    }

    public String getCsId() {
        return csId;
    }

    public void setCsId(String csId) {
        this.csId = csId;
    }

    public String getCbId() {
        return cbId;
    }

    public void setCbId(String cbId) {
        this.cbId = cbId;
    }

    /**
     * Like the carParam fields, cbId is declared after its accessors, which Java allows; field
     * position does not change behavior.
     */
    String cbId;


    public String getCmName() {
        return cmName;
    }

    public void setCmName(String cmName) {
        this.cmName = cmName;
    }

    public String getFormalPrice() {
        return formalPrice;
    }

    public void setFormalPrice(String formalPrice) {
        this.formalPrice = formalPrice;
    }
}
