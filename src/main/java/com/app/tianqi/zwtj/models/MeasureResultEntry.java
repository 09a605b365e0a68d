/*
 * One ContentBean holds the header strings and a list of ListBean name and value pairs. The list
 * keeps the order it was filled in, so display order follows it. All values are plain strings with
 * no parsing in this class.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 测算结果：八字命盘（年柱、月柱……）或测算详批（各项解读），由服务器算好 */
public class MeasureResultEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /** 测算人姓名；按日期排盘时是日期的说明 */
        private String username;
        /** 生辰（公历、农历） */
        private String birstr;
        private List<ListBean> list;
        /** 总评 */
        private String desc;

        public String getUsername() {
            return username;
        }

        public String getBirstr() {
            return birstr;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getDesc() {
            return desc;
        }

        public static class ListBean {
            /** 项名，如“年柱”“命宫” */
            private String name;
            /**
             * The text for its paired name. No accessor here parses or joins it, so a null value
             * passes straight through getValue.
             */
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
