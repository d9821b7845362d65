/*
 * Wraps a list of entries that each hold three Strings (gname, fname and convert_time) and an int
 * lid, on top of the Bean superclass.
 */
package cn.calnolor.countdown.bean;

import java.util.List;

public class JBRewordsBean extends Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested so it can be built on its own; its String fields start as null and lid starts
     * as 0.
     */
    public static class DataBean {

        private String gname;
        private int lid;
        private String fname;
        /**
         * Kept as a String, and nothing here parses or checks it as a time, so any text is
         * accepted.
         */
        private String convert_time;

        public String getConvert_time() {
            return convert_time;
        }

        public String getFname() {
            return fname;
        }

        public String getGname() {
            return gname;
        }

        public int getLid() {
            return lid;
        }

        public void setConvert_time(String convert_time) {
            this.convert_time = convert_time;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setGname(String gname) {
            this.gname = gname;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }
    }
}
