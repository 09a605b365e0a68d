/*
 * Holds a nested, read-only tree for an invite reward response. The root wraps one ContentBean,
 * which holds a list of ListBean entries. Each entry carries id, desc and status strings plus two
 * reward lists. No constructor or setter assigns any field, so values can only arrive through
 * reflection, and any field left unset reads back as null.
 */
package com.app.tianqi.zwtj.models;

import java.util.List;

/** 邀请好友奖励 */
public class InviteFriendEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String desc;
            private String status;
            /**
             * reward and vipreward use two separate classes with identical type and num string
             * fields, so code that handles both lists must deal with each type on its own despite
             * the matching shape.
             */
            private List<RewardBean> reward;
            private List<ViprewardBean> vipreward;

            public String getId() {
                return id;
            }

            public String getDesc() {
                return desc;
            }

            public String getStatus() {
                return status;
            }

            public List<RewardBean> getReward() {
                return reward;
            }

            public List<ViprewardBean> getVipreward() {
                return vipreward;
            }

            public static class RewardBean {
                private String type;
                private String num;

                public String getType() {
                    return type;
                }

                public String getNum() {
                    return num;
                }
            }

            public static class ViprewardBean {
                private String type;
                private String num;

                public String getType() {
                    return type;
                }

                public String getNum() {
                    return num;
                }
            }
        }
    }
}
