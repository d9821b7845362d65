/*
 * A reply listing entries, each holding id, img, title, introduce and url as Gson fills them from
 * keys of the same names.
 */
package cn.calnolor.countdown.bean;

import java.util.List;

public class ProductBean extends Bean {

    /**
     * Null until the reply fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One list entry. A key missing from the reply leaves its string field null, or id at 0.
     */
    public static class DataBean {

        private int id;
        private String img;
        private String title;
        private String introduce;
        private String url;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
