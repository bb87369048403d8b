/*
 * Keeps OkHttp cookies in memory, one list per host name. add drops stored cookies that share a
 * name with incoming ones, then appends the incoming ones. get hands back the live stored list.
 * getCookies flattens every host's list into a new list. Nothing persists beyond this object.
 */
package com.hx.health.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {
  /**
   * The key is url.host() alone, so scheme, port and path are ignored: http and https requests to
   * one host share a list.
   */
  private final HashMap<String, List<Cookie>> allCookies = new HashMap<>();

  @Override
  public void add(HttpUrl url, List<Cookie> cookies) {
    List<Cookie> cookiesL = allCookies.get(url.host());
    if (cookiesL != null) {
      //避免重复
      Iterator<Cookie> iterator = cookies.iterator(), iteratorNow;
      String cookieNameNew = null, cookieNameNow = null;
      // Matching is by name only, ignoring domain and path. For example, stored [a=1, b=2] plus
      // incoming [a=3] ends as [b=2, a=3].
      while (iterator.hasNext()) {
        cookieNameNew = iterator.next().name();
        iteratorNow = cookiesL.iterator();
        while (cookieNameNew != null && iteratorNow.hasNext()) {
          cookieNameNow = iteratorNow.next().name();
          if (cookieNameNow != null && cookieNameNew.equals(cookieNameNow)) {
            iteratorNow.remove();
          }
        }
      }

      // Incoming cookies are appended after the removals, so they replace older ones. Two
      // same-named cookies inside one incoming list are both kept.
      cookiesL.addAll(cookies);
    } else {
      // Stores the caller's list object itself, so a later add for this host grows that same list.
      // That list must therefore be mutable.
      allCookies.put(url.host(), cookies);
    }
  }

  /**
   * get All cookie from uri domain
   */
  @Override
  public List<Cookie> get(HttpUrl uri) {
    // Returns the stored list, not a copy. An unknown host gets an empty list inserted, so edits
    // the caller makes to it persist.
    List<Cookie> cookies = allCookies.get(uri.host());
    if (cookies == null) {
      cookies = new ArrayList<>();
      allCookies.put(uri.host(), cookies);
    }

    return cookies;
  }

  @Override
  public boolean removeAll() {
    allCookies.clear();
    return true;
  }

  @Override
  public List<Cookie> getCookies() {
    List<Cookie> cookies = new ArrayList<>();
    // Order follows HashMap key iteration, which is unspecified.
    for (String key : allCookies.keySet()) {
      cookies.addAll(allCookies.get(key));
    }

    return cookies;
  }

  @Override
  public boolean remove(HttpUrl uri, Cookie cookie) {
    List<Cookie> cookies = allCookies.get(uri.host());

    if (cookie != null && cookies != null) {
      // List.remove compares with Cookie.equals and drops only the first match.
      return cookies.remove(cookie);
    }

    return false;
  }
}
