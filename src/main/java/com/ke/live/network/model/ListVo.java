/*
 * Holds one page: its items, the overall total, and the page's number and size.
 */
package com.ke.live.network.model;

import java.util.List;

/**
 * One page of a list answer of the live service.
 */
public class ListVo<T> {
    public List<T> list;
    public int total;
    public int pageNum;
    public int pageSize;
}
