/*
 * Keeps one generator per business key: the first request for a key calls createUnique and later
 * requests get the same cached instance. ConcurrentHashMap rejects a null key.
 */
package com.spring.boxes.unique.factory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按业务类型创建并缓存id生成器，同一业务只创建一次
 */
public abstract class AbstractUniqueIdFactory<T> {

    private final Map<String, T> uniqueIds = new ConcurrentHashMap<>();

    public abstract T createUnique(String biz);

    public T getUniqueId(String biz) {
        return uniqueIds.computeIfAbsent(biz, this::createUnique);
    }
}
