/*
 * Holds a shop name, the user's own ranking and the ranked list of RankItem entries, each with a
 * user, avatar, weekly text, like count and a like flag.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;
import java.util.List;

/** The study-time ranking of the user's store. */
public class SotreRankInfo implements Serializable {
    public String shopName;
    public int myRanking;
    public List<RankItem> rankList;

    public static class RankItem implements Serializable {
        public long userId;
        public String name;
        public String avatar;
        public int ranking;
        public String currentWeekTxt;
        public int likes;
        public boolean like;
    }
}
