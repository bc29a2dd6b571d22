/*
 * Stand-in for MVVMHabit (me.goldze.mvvmhabit, not served): cookies kept per host in
 * SharedPreferences, so they survive a restart.
 */
package me.goldze.mvvmhabit.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public synchronized void save(HttpUrl url, List<Cookie> cookies) {
        Set<String> kept = new HashSet<>();
        List<String> names = new ArrayList<>();
        for (Cookie c : cookies) names.add(c.name());
        for (Cookie old : load(url)) {
            if (!names.contains(old.name())) kept.add(old.toString());
        }
        for (Cookie c : cookies) {
            if (c.expiresAt() > System.currentTimeMillis()) kept.add(c.toString());
        }
        prefs.edit().putStringSet(url.host(), kept).apply();
    }

    public synchronized List<Cookie> load(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String s : prefs.getStringSet(url.host(), new HashSet<>())) {
            Cookie c = Cookie.parse(url, s);
            if (c != null && c.expiresAt() > System.currentTimeMillis() && c.matches(url)) cookies.add(c);
        }
        return cookies;
    }
}
