package com.galnera.yd.listener;

/**
 * Implemented by a list screen that can reload itself from its first page when asked from
 * outside (for example after a new post was published).
 */
public interface UpDataListviewListener {
    void updataList();
}
