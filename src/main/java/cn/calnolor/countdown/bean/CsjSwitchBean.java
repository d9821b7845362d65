/*
 * A reply whose data object carries the ad switch.
 */
package cn.calnolor.countdown.bean;

public class CsjSwitchBean extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Its status is separate from the reply's own status inherited from Bean.
     */
    public static class DataBean {

        /**
         * 1 turns the ads on, any other value turns them off.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
