/*
 * Plain data holders for one server reply: an outer code and message with a nested DataBean, which
 * in turn nests a HoverInfoBean. They hold no logic beyond getters, setters and toString, and
 * there is no constructor taking arguments, so values arrive only through the setters. Getters
 * return the stored nested objects themselves, so getData().setDeviceId(5) changes this body's own
 * DataBean. Each toString nests the inner object's text, so one call on a BaseBody prints the
 * whole tree.
 */
package com.zalnotec.android.tcsdk.obj;

public class BaseBody {
    /**
     * Starts at 0 until setCode is called; nothing in this class gives meaning to particular code
     * values or ties them to whether data is present.
     */
    private int code;
    private String message;
    /**
     * Can stay null, in which case getData returns null, so any caller reaching into nested fields
     * has to check it first.
     */
    private DataBean data;

    /**
     * Concatenation turns a null field into the text null, so message='null' in the output can
     * mean either a null field or that literal text.
     */
    @Override
    public String toString() {
        return "BaseBody{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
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

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the reference as given, so later changes made to the passed DataBean also show
     * through getData.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created and filled without any BaseBody instance.
     */
    public static class DataBean{
        /**
         * The explicit zeros match Java's own int default, so an unset deviceId, deviceTime,
         * newDevice, hoverBtnStatus or adsSyncStatus reads 0.
         */
        private int deviceId=0;
        private int deviceTime=0;
        /**
         * Held as a String, unlike the int deviceTime beside it; it stays null until set and is
         * printed in quotes by toString.
         */
        private String syncSeconds;
        private int newDevice=0;
        private int hoverBtnStatus=0;
        /**
         * Null until setHoverInfo is called; toString then prints hoverInfo=null in place of the
         * nested block.
         */
        private HoverInfoBean hoverInfo;
        private int adsSyncStatus=0;//     同步广告状态  0-关闭 1-开启
        private String giftCode;

        /**
         * alipay, wx and outTradeNo are kept as strings that this class neither parses nor checks,
         * and each stays null until set.
         */
        private String alipay;
        private String wx;
        private String outTradeNo;
        /**
         * hoverInfo is concatenated, so its own toString is called implicitly and its block
         * appears nested inside this one.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "deviceId=" + deviceId +
                    ", deviceTime=" + deviceTime +
                    ", syncSeconds='" + syncSeconds + '\'' +
                    ", newDevice=" + newDevice +
                    ", hoverBtnStatus=" + hoverBtnStatus +
                    ", hoverInfo=" + hoverInfo +
                    ", adsSyncStatus=" + adsSyncStatus +
                    ", giftCode='" + giftCode + '\'' +
                    ", alipay='" + alipay + '\'' +
                    ", wx='" + wx + '\'' +
                    ", outTradeNo='" + outTradeNo + '\'' +
                    '}';
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public int getAdsSyncStatus() {
            return adsSyncStatus;
        }

        public void setAdsSyncStatus(int adsSyncStatus) {
            this.adsSyncStatus = adsSyncStatus;
        }

        public String getGiftCode() {
            return giftCode;
        }

        public void setGiftCode(String giftCode) {
            this.giftCode = giftCode;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public int getDeviceTime() {
            return deviceTime;
        }

        public void setDeviceTime(int deviceTime) {
            this.deviceTime = deviceTime;
        }

        public String getSyncSeconds() {
            return syncSeconds;
        }

        public void setSyncSeconds(String syncSeconds) {
            this.syncSeconds = syncSeconds;
        }

        public int getNewDevice() {
            return newDevice;
        }

        public void setNewDevice(int newDevice) {
            this.newDevice = newDevice;
        }

        public int getHoverBtnStatus() {
            return hoverBtnStatus;
        }

        public void setHoverBtnStatus(int hoverBtnStatus) {
            this.hoverBtnStatus = hoverBtnStatus;
        }

        public HoverInfoBean getHoverInfo() {
            return hoverInfo;
        }

        public void setHoverInfo(HoverInfoBean hoverInfo) {
            this.hoverInfo = hoverInfo;
        }

        /**
         * Static nested inside DataBean, holding four int flags and two strings; it is reached
         * through DataBean.getHoverInfo.
         */
        public static class HoverInfoBean {
            /**
             * Unlike the zero defaults in DataBean, the four status ints here start at 1, so an
             * instance whose setters are never called reports 1 for accountStatus,
             * gameGroupStatus, giftStatus and serviceStatus.
             */
            private int accountStatus=1;
//            账号中心按钮是否显示 0:不显示 1：显示
            private int gameGroupStatus=1;
//            游戏群按钮是否显示 0:不显示 1：显示  要填入群号才对应的显示这个按钮
            private int giftStatus=1;
//            礼包按钮是否显示 0:不显示 1：显示
            private int serviceStatus=1;
//            客服按钮是否显示 0:不显示 1：显示
            private String gameQqGroup;
//            游戏QQ群号
            private String serviceQq;

            /**
             * The ints are printed bare and the two strings in quotes, so an untouched instance
             * shows accountStatus=1 and gameQqGroup='null'.
             */
            @Override
            public String toString() {
                return "HoverInfoBean{" +
                        "accountStatus=" + accountStatus +
                        ", gameGroupStatus=" + gameGroupStatus +
                        ", giftStatus=" + giftStatus +
                        ", serviceStatus=" + serviceStatus +
                        ", gameQqGroup='" + gameQqGroup + '\'' +
                        ", serviceQq='" + serviceQq + '\'' +
                        '}';
            }

            public int getAccountStatus() {
                return accountStatus;
            }

            public void setAccountStatus(int accountStatus) {
                this.accountStatus = accountStatus;
            }

            public int getGameGroupStatus() {
                return gameGroupStatus;
            }

            public void setGameGroupStatus(int gameGroupStatus) {
                this.gameGroupStatus = gameGroupStatus;
            }

            public int getGiftStatus() {
                return giftStatus;
            }

            public void setGiftStatus(int giftStatus) {
                this.giftStatus = giftStatus;
            }

            public int getServiceStatus() {
                return serviceStatus;
            }

            public void setServiceStatus(int serviceStatus) {
                this.serviceStatus = serviceStatus;
            }

            public String getGameQqGroup() {
                return gameQqGroup;
            }

            public void setGameQqGroup(String gameQqGroup) {
                this.gameQqGroup = gameQqGroup;
            }

            public String getServiceQq() {
                return serviceQq;
            }

            public void setServiceQq(String serviceQq) {
                this.serviceQq = serviceQq;
            }
        }
    }

}
