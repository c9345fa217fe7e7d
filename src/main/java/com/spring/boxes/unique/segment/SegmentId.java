/*
 * Holds one reserved id range whose cursor advances atomically, so many threads can draw from it.
 */
package com.spring.boxes.unique.segment;

import java.util.concurrent.atomic.AtomicLong;

import lombok.Data;

/**
 * id分段区间 (currentId, maxId]
 */
@Data
public class SegmentId {

    private AtomicLong currentId;

    private long maxId;

    /**
     * 取到该id时开始加载下一个分段
     */
    private long loadingId;

    private int delta;

    private int remainder;

    /**
     * 取下一个满足 id % delta == remainder 的id，大于maxId说明本分段已用完
     */
    public long nextId() {
        // For example, with delta 3, remainder 2 and id 10: floorMod(-9, 3) is 0, so the result is
        // 11.
        return currentId.updateAndGet(id -> id + 1 + Math.floorMod(remainder - id - 1, delta));
    }
}
