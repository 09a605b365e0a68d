/*
 * Models one list row as an int type, three optional image beans and two strings. There is no
 * constructor or setter, so each field keeps its default unless set from outside: zero for type
 * and null for the rest.
 */
package com.app.tianqi.zwtj.models;

/**
 * 寺庙大厅列表的一行：标题行（type 1/3/5）或卡片行（type 2/4/6）
 */
public class DraGonEntry {

    /**
     * type defaults to 0, which is not among the title and card codes in the class comment, so an
     * unfilled row matches neither kind.
     */
    private int type;
    private WorsBean worsBean;
    private DisBean disBean;
    private TempleServeBean templeServeBean;
    private String cattype;
    private String numcount;

    public int getType() {
        return type;
    }

    public WorsBean getWorsBean() {
        return worsBean;
    }

    public DisBean getDisBean() {
        return disBean;
    }

    public TempleServeBean getTempleServeBean() {
        return templeServeBean;
    }

    public String getCattype() {
        return cattype;
    }

    public String getNumcount() {
        return numcount;
    }

    /**
     * WorsBean carries an image with num and aid strings, while DisBean and TempleServeBean each
     * hold only an image url and share no base type.
     */
    public static class WorsBean {
        private String img_url;
        private String num;
        private String aid;

        public String getImg_url() {
            return img_url;
        }

        public String getNum() {
            return num;
        }

        public String getAid() {
            return aid;
        }
    }

    public static class DisBean {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }
    }

    public static class TempleServeBean {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }
    }
}
