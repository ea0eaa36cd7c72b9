package com.alritra.gamesdk.pay.model;

/**
 * 订单查询结果：action 为 success / process / fail / bug，info 与 content 是给用户看的提示。
 */
public class QueryInfo {
    /**
     * Set only when the reply has "action". Otherwise queryInfo stays null.
     */
    public String action;
    public String info;
    public String content;
}
