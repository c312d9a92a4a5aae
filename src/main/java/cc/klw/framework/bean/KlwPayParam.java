/*
 * Holds one payment order's fields and converts them to and from a flat JSON object whose keys
 * match the field names. toJsonString writes all eighteen fields and JsontoObj reads the same
 * eighteen keys back, so a string it produced restores the same order; toString prefixes that same
 * JSON with the class name. String fields start as empty strings and numbers as zero, so an object
 * that was never filled still serializes without nulls.
 */
package cc.klw.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数; toJsonString and JsontoObj keep every field, so a stored order reads back whole.
 */
public class KlwPayParam {
    private String userid = "";
    private String cpBill = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String extension = "";
    private String payNotifyUrl = "";
    private String orderID = "";
    private String payType = "";
    private int roleLevel;
    private int roleCreateTime;
    private double price;
    private long createTime;
    /**
     * Travels with the order through toJsonString and JsontoObj; this class changes it only in
     * setRetryCount and JsontoObj.
     */
    private int retryCount;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getCpBill() { return cpBill; }
    public void setCpBill(String cpBill) { this.cpBill = cpBill; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getPayNotifyUrl() { return payNotifyUrl; }
    public void setPayNotifyUrl(String payNotifyUrl) { this.payNotifyUrl = payNotifyUrl; }
    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public int getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreteTime(int roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public long getCreateTime() { return createTime; }
    public void setCreteTime(long createTime) { this.createTime = createTime; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }

    /**
     * Builds the JSON by chaining put calls; if one of them throws (org.json rejects a NaN or
     * infinite price), the exception is printed and the returned string holds only the keys added
     * before it.
     */
    public String toJsonString() {
        JSONObject js = new JSONObject();
        try {
            // Keys are spelled exactly as JsontoObj reads them; renaming one on either side stops
            // stored orders from restoring that field.
            js.put("userid", userid).put("cpBill", cpBill).put("productId", productId)
                    .put("productName", productName).put("productDesc", productDesc)
                    .put("serverId", serverId).put("serverName", serverName).put("roleId", roleId)
                    .put("roleName", roleName).put("extension", extension).put("payNotifyUrl", payNotifyUrl)
                    .put("orderID", orderID).put("payType", payType).put("roleLevel", roleLevel)
                    .put("roleCreateTime", roleCreateTime).put("price", price)
                    .put("createTime", createTime).put("retryCount", retryCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    /**
     * Overwrites every field from json; a missing key yields an empty string for text fields and 0
     * for numbers, so partial JSON resets absent fields instead of keeping their current values.
     * Malformed text makes the JSONObject constructor throw before any field is assigned, leaving
     * the object unchanged.
     */
    public void JsontoObj(String json) {
        try {
            JSONObject js = new JSONObject(json);
            userid = js.optString("userid");
            cpBill = js.optString("cpBill");
            productId = js.optString("productId");
            productName = js.optString("productName");
            productDesc = js.optString("productDesc");
            serverId = js.optString("serverId");
            serverName = js.optString("serverName");
            roleId = js.optString("roleId");
            roleName = js.optString("roleName");
            extension = js.optString("extension");
            payNotifyUrl = js.optString("payNotifyUrl");
            orderID = js.optString("orderID");
            payType = js.optString("payType");
            roleLevel = js.optInt("roleLevel");
            roleCreateTime = js.optInt("roleCreateTime");
            // optDouble is given an explicit fallback of 0 so a missing price matches the int and
            // long fields, which also come back as 0.
            price = js.optDouble("price", 0);
            createTime = js.optLong("createTime");
            retryCount = js.optInt("retryCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "KlwPayParam" + toJsonString();
    }
}
