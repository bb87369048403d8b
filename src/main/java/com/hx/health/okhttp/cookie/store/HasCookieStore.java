/*
 * Marks an object that hands out its CookieStore through one getter.
 */
package com.hx.health.okhttp.cookie.store;

public interface HasCookieStore {
  CookieStore getCookieStore();
}
