/*
 * Contract for a cookie store keyed by URL: add, look up, list all, and remove one or all.
 */
package com.hx.health.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
  void add(HttpUrl uri, List<Cookie> cookie);

  List<Cookie> get(HttpUrl uri);

  boolean removeAll();

  List<Cookie> getCookies();

  boolean remove(HttpUrl uri, Cookie cookie);
}
