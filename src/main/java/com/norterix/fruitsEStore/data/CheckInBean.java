/*
 * Plain data holder with two String properties, sign and signRedFlower, each read and written
 * through a getter and setter; both stay null until set.
 */
package com.norterix.fruitsEStore.data;

public class CheckInBean {

    /**
     * sign : 1
     * signRedFlower : 0
     */

    private String sign;
    private String signRedFlower;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignRedFlower() {
        return signRedFlower;
    }

    public void setSignRedFlower(String signRedFlower) {
        this.signRedFlower = signRedFlower;
    }
}
