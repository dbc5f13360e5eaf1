/*
 * Nests three levels, biz_src then app_data then houseInfo, with getters only; any level can be
 * null, so a caller must check each getter before going one level deeper.
 */
package com.cydetec.common.vr.bean;

/**
 * Attributes of an IM message: where it came from and, for a house card, the house.
 */
public class MsgAttrBean {
    private BizSrcBean biz_src;

    public BizSrcBean getBiz_src() {
        return biz_src;
    }

    public static class BizSrcBean {
        private AppDataBean app_data;

        public AppDataBean getApp_data() {
            return app_data;
        }

        public static class AppDataBean {
            private SecondHandHouseCardBean houseInfo;

            public SecondHandHouseCardBean getHouseInfo() {
                return houseInfo;
            }
        }
    }
}
