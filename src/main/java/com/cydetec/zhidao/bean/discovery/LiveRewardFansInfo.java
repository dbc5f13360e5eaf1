/*
 * Holds the fan list of a live reward, each fan a nested FansItemInfo; the list is stored and
 * returned by reference and is null until set.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;
import java.util.List;

public class LiveRewardFansInfo implements Serializable {
    private List<FansItemInfo> fansList;

    public List<FansItemInfo> getFansList() {
        return fansList;
    }

    public void setFansList(List<FansItemInfo> fansList) {
        this.fansList = fansList;
    }

    /**
     * Static, so a FansItemInfo can be built and serialized without an enclosing
     * LiveRewardFansInfo.
     */
    public static class FansItemInfo implements Serializable {
        private long userId;
        private String showName;
        private String showPhoto;
        /**
         * A double, unlike the BigDecimal prices in MetaInfo, so sums follow double rounding: 0.1
         * + 0.2 gives 0.30000000000000004.
         */
        private double rewardAmount;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getShowPhoto() {
            return showPhoto;
        }

        public void setShowPhoto(String showPhoto) {
            this.showPhoto = showPhoto;
        }

        public double getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(double rewardAmount) {
            this.rewardAmount = rewardAmount;
        }
    }
}
