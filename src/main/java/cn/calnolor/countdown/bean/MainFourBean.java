/*
 * Wraps a list of entries that each carry id, img_src, h5_url, activity_name, status and uv, and
 * gives both the wrapper and its entries a toString that prints every field.
 */
package cn.calnolor.countdown.bean;

import java.util.List;

public class MainFourBean extends Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Reads msg and status, which are inherited from Bean, so those fields must stay visible to
     * subclasses. The data list prints through List.toString, which calls DataBean.toString on
     * each element and gives output such as MainFourBean{data=[DataBean{id=3, ...}], msg='ok',
     * status=1}.
     */
    @Override
    public String toString() {
        return "MainFourBean{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }

    public static class DataBean {

        private int id;
        private String img_src;
        private String h5_url;
        private String activity_name;
        /**
         * Separate from the status that the outer MainFourBean inherits, because each entry
         * carries its own value.
         */
        private int status;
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

        public String getImg_src() {
            return img_src;
        }

        public int getStatus() {
            return status;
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

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }

        /**
         * Wraps the String fields in single quotes, so a null field prints as 'null' and looks the
         * same as the literal text null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", img_src='" + img_src + '\'' +
                    ", h5_url='" + h5_url + '\'' +
                    ", activity_name='" + activity_name + '\'' +
                    ", status=" + status +
                    ", uv='" + uv + '\'' +
                    '}';
        }
    }
}
