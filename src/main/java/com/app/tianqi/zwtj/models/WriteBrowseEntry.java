/*
 * Offers two holders that the client fills itself: TestBean holds a list of TestTwoBean, and each
 * TestTwoBean holds one image URL. A page is built by setting imgUrl on each item and passing the
 * list to setTlist.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 抄经浏览的分页数据（客户端组装）
 */
public class WriteBrowseEntry {

    public static class TestBean {
        private List<TestTwoBean> tlist;

        public List<TestTwoBean> getTlist() {
            return tlist;
        }

        public void setTlist(List<TestTwoBean> tlist) {
            this.tlist = tlist;
        }
    }

    public static class TestTwoBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
