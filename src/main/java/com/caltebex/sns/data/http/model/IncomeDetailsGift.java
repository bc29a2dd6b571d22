package com.caltebex.sns.data.http.model;

/**
 * 一条礼物收益记录，字段同消息收益。
 */
public class IncomeDetailsGift extends IncomeDetailsMessage {
}
