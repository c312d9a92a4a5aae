/*
 * Holds one server reply as a code, a message and several text fields, each reached through a
 * getter and setter pair, with no logic or validation.
 */
package com.zalnotec.android.tcsdk.obj;

public class WallInfoBody {
    private int code;
    private String message;
    /**
     * bal, mlist, plist and wx are plain strings whose contents this class does not parse or
     * check, and each stays null until set.
     */
    private String bal;
    private String mlist;
    private String plist;
    private String wx;
    private String amountDefault;//默认选中金额

    /**
     * Built by concatenation, so a null string field prints as null inside its quotes, for example
     * bal='null'.
     */
    @Override
    public String toString() {
        return "WallInfoBody{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", bal='" + bal + '\'' +
                ", mlist='" + mlist + '\'' +
                ", plist='" + plist + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBal() {
        return bal;
    }

    public void setBal(String bal) {
        this.bal = bal;
    }

    public String getMlist() {
        return mlist;
    }

    public void setMlist(String mlist) {
        this.mlist = mlist;
    }

    public String getPlist() {
        return plist;
    }

    public void setPlist(String plist) {
        this.plist = plist;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getAmountDefault() {
        return amountDefault;
    }

    public void setAmountDefault(String amountDefault) {
        this.amountDefault = amountDefault;
    }
}
