/*
 * Balance response: two diamond counts as ints and a withdrawable balance as a BigDecimal, which
 * keeps yuan amounts exact.
 */
package com.caltebex.sns.data.http.model;

import java.math.BigDecimal;

/**
 * 用户余额：diamonds 为钻石，diamonds2 为另一种钻石，balance 为可提现余额（元）。
 */
public class UserBalance {

    private int diamonds;
    private int diamonds2;
    private BigDecimal balance;

    public int getDiamonds() {
        return diamonds;
    }

    public int getDiamonds2() {
        return diamonds2;
    }

    public BigDecimal getBalance() {
        return balance;
    }
}
