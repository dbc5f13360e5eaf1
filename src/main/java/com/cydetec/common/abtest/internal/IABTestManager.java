package com.cydetec.common.abtest.internal;

import java.util.List;

/**
 * Calls that return void deliver their results elsewhere; the cache readers return data directly
 * and may hit the network when isOnline is true.
 */
public interface IABTestManager {


    /**
     * 获取所有AB测试参数列表的方法
     *
     * @return list of NewAbBeans
     */
    List<NewAbBeans> getAllABTest();

    /**
     * 获取所有AB测试参数列表方法重载
     *
     * @param isOnline 请求是否在线查询
     */
    void getAllABTest(boolean isOnline);

    /**
     * 查询单个实验的AB测试参数
     *
     * @param abKey 实验Key
     */
    void getSingleABTest(String abKey);

    /**
     * 查询单个AB测试
     *
     * @param abKey    实验key
     * @param isOnline 是否在线查询
     */
    void getSingleABTest(String abKey, boolean isOnline);

    /**
     * 读取单个实验AB测试实验数据
     *
     * @param abKey 实验Key
     * @return NewAbBeans
     */
    NewAbBeans getSingleABTestFromCache(String abKey);

    /**
     * 读取单个AB测试实验数据
     *
     * @param abKey    实验Key
     * @param isOnline 是否在线查询
     * @return NewAbBeans
     */
    NewAbBeans getSingleABTestFromCache(String abKey, boolean isOnline);
}
