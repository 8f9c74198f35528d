/*
 * Declares a contract for reporting storage use: one call returns a snapshot covering the broad
 * groups, and another returns the stats for a single given category.
 */
package com.ixvafen.uikit.setting;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface StorageSizeProvider {

    // 获取各个大类占用数据信息
    StorageSnapshot getStorageStats() throws IOException, InterruptedException;

    // 获取各个分类占用空间情况
    StorageClearResult getCategoryStats(StorageCategory category) throws IOException, InterruptedException, ExecutionException, TimeoutException;
}
