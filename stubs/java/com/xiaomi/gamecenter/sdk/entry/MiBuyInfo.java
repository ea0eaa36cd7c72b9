/* Stand-in for the Xiaomi game SDK (com.xiaomi.gamecenter.sdk), which is not served here: called members only. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String cpOrderId;
    private String productCode;
    private int count;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "MiBuyInfo{cpOrderId=" + cpOrderId + ", productCode=" + productCode + ", count=" + count + "}";
    }
}
