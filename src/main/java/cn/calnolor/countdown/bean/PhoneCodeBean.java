/*
 * Carries a single nested result object, not a list, that holds requestId, smsMsg and
 * verification_key as Strings and result as an int.
 */
package cn.calnolor.countdown.bean;

public class PhoneCodeBean extends Bean {

    /**
     * One object here, rather than the List used by the other wrapper beans.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String requestId;
        /**
         * The only int among three Strings; it is 0 when never set, which cannot be told apart
         * from a stored 0.
         */
        private int result;
        private String smsMsg;
        private String verification_key;

        public String getRequestId() {
            return requestId;
        }

        public int getResult() {
            return result;
        }

        public String getSmsMsg() {
            return smsMsg;
        }

        public String getVerification_key() {
            return verification_key;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setSmsMsg(String smsMsg) {
            this.smsMsg = smsMsg;
        }

        public void setVerification_key(String verification_key) {
            this.verification_key = verification_key;
        }
    }
}
