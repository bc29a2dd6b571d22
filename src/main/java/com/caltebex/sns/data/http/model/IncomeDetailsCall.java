package com.caltebex.sns.data.http.model;

/**
 * 一条通话收益记录，字段同消息收益。
 */
public class IncomeDetailsCall extends IncomeDetailsMessage {
}
