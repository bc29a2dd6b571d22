/*
 * Reuses the social user list with the type "black", which gives the blacklist screen with tabs
 * hidden.
 */
package com.caltebex.sns.ui.social;

/**
 * 黑名单：拉黑的用户，每行可“移除”（取消拉黑）。
 */
public class SocialBlackListActivity extends SocialTabLayoutActivity {
    @Override
    protected String socialType() {
        return "black";
    }
}
