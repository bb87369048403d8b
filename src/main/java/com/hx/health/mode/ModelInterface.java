/*
 * Callback contract delivering data of type T, tagged by an integer id.
 */
package com.hx.health.mode;

public interface ModelInterface<T> {
    void refreshData(int id, T data);
}
