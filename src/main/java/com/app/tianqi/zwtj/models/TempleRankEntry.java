/*
 * Models the ranking reply. Under content it holds a ranked list (randlist), one entry shown on
 * its own (randone), the user's own rank (rank) and the string flags is_get and is_incense.
 * RandlistBean and RandoneBean carry the same user fields, but only list rows add rankicon, an int
 * with a setter, so each row can be given an icon after parsing. Every other value is a String.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/**
 * 寺庙：排行榜（头香、排名列表、我的排名）
 */
public class TempleRankEntry {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<RandlistBean> randlist;
        /**
         * is_get and is_incense are plain String flags; this class does not interpret their
         * values, so callers compare them as text.
         */
        private String is_get;
        private String is_incense;
        /**
         * randone has the same shape as a list row but no rankicon, so icon handling written for
         * list rows does not apply to it.
         */
        private RandoneBean randone;
        private RankBean rank;

        public List<RandlistBean> getRandlist() {
            return randlist;
        }

        public String getIs_get() {
            return is_get;
        }

        public String getIs_incense() {
            return is_incense;
        }

        public RandoneBean getRandone() {
            return randone;
        }

        public RankBean getRank() {
            return rank;
        }

        public static class RandlistBean {
            private String uid;
            private String id;
            private String rank;
            private String isbless;
            private String headicon;
            private String username;
            private String burn_date;
            /**
             * nickname is a list rather than one string, so one user may carry several entries or
             * none.
             */
            private List<String> nickname;
            /**
             * rankicon is the only int field here. It defaults to 0 until setRankicon is called,
             * so a row that was never assigned an icon reads 0.
             */
            private int rankicon;

            public String getUid() {
                return uid;
            }

            public String getId() {
                return id;
            }

            public String getRank() {
                return rank;
            }

            public String getIsbless() {
                return isbless;
            }

            public String getHeadicon() {
                return headicon;
            }

            public String getUsername() {
                return username;
            }

            public String getBurn_date() {
                return burn_date;
            }

            public List<String> getNickname() {
                return nickname;
            }

            public int getRankicon() {
                return rankicon;
            }

            /**
             * The only setter in this class, which lets list code attach an icon to each row after
             * parsing.
             */
            public void setRankicon(int rankicon) {
                this.rankicon = rankicon;
            }
        }

        public static class RandoneBean {
            private String uid;
            private String id;
            private String rank;
            private String isbless;
            private String headicon;
            private String username;
            private String burn_date;
            private List<String> nickname;

            public String getUid() {
                return uid;
            }

            public String getId() {
                return id;
            }

            public String getRank() {
                return rank;
            }

            public String getIsbless() {
                return isbless;
            }

            public String getHeadicon() {
                return headicon;
            }

            public String getUsername() {
                return username;
            }

            public String getBurn_date() {
                return burn_date;
            }

            public List<String> getNickname() {
                return nickname;
            }
        }

        public static class RankBean {
            private String headicon;
            /**
             * In RankBean this field is spelled burn_data, while the other two beans use
             * burn_date, so callers must use getBurn_data here.
             */
            private String burn_data;
            private String rank;

            public String getHeadicon() {
                return headicon;
            }

            public String getBurn_data() {
                return burn_data;
            }

            public String getRank() {
                return rank;
            }
        }
    }
}
