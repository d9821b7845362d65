/*
 * A reply listing records whose values all arrive as strings.
 */
package cn.calnolor.countdown.bean;

import java.util.List;

public class WithdrawalRecordBean extends Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * create_time and cash must be parsed before any date formatting or arithmetic, e.g.
     * Long.parseLong for the time and a decimal parse for "1.50". A missing key leaves them null.
     */
    public static class DataBean {

        private String out_type;
        /**
         * Milliseconds since the epoch, as a string.
         */
        private String create_time;
        /**
         * Yuan, as a string such as "1.50".
         */
        private String cash;

        public String getCash() {
            return cash;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getOut_type() {
            return out_type;
        }
    }
}
