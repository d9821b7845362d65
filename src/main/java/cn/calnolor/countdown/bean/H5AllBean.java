/*
 * Wraps a list of entries, each with an int id and three String fields (h5_url, activity_name and
 * uv), alongside whatever Bean supplies.
 */
package cn.calnolor.countdown.bean;

import java.util.List;

public class H5AllBean extends Bean {

    /**
     * Null until setData is called, so code that iterates it must handle that case.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be created without an H5AllBean instance; its String fields
     * start as null and id starts as 0.
     */
    public static class DataBean {

        private int id;
        private String h5_url;
        private String activity_name;
        private String uv;

        public String getActivity_name() {
            return activity_name;
        }

        public String getH5_url() {
            return h5_url;
        }

        public int getId() {
            return id;
        }

        public String getUv() {
            return uv;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }
    }
}
