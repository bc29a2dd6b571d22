package com.caltebex.sns.ui;

/** Runs the start screen's server probe over a given server list. */
public class StartPageProbe {
    public static void probe(StartPageActivity start, String... serverUrls) {
        start.serverList = serverUrls;
        start.testServer();
    }
}
