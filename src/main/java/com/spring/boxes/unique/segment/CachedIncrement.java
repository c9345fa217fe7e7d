/*
 * Hands out ordered ids from a segment held in memory. Callers draw from the current SegmentId
 * without locking. The first draw at or past loadingId starts fetching the next segment in the
 * background, and a draw beyond maxId swaps to that segment, fetching it directly if no background
 * fetch was started. Swapping and loading are synchronized and check the segment the caller saw,
 * so a step taken by one thread is not repeated by the others.
 */
package com.spring.boxes.unique.segment;

import com.google.common.collect.Lists;
import com.spring.boxes.unique.Increment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import lombok.extern.slf4j.Slf4j;

/**
 * 缓存分段的有序自增id，当前分段消耗到loadingId时异步加载下一个分段，用完后切换
 */
@Slf4j
public class CachedIncrement implements Increment {

    private final String biz;

    private final SegmentIdOptions segmentIdOptions;

    /**
     * Volatile so that the lock-free reads in getIncrement see a segment installed by another
     * thread.
     */
    private volatile SegmentId current;

    /**
     * Only read or written under this object's lock.
     */
    private CompletableFuture<SegmentId> next;

    public CachedIncrement(String biz, SegmentIdOptions segmentIdOptions) {
        this.biz = biz;
        this.segmentIdOptions = segmentIdOptions;
    }

    @Override
    public Long getIncrement() {
        while (true) {
            final SegmentId segmentId = current;
            if (segmentId == null) {
                switchSegment(null);
                continue;
            }
            final long id = segmentId.nextId();
            // An id beyond maxId is thrown away, and the loop retries on the new segment.
            if (id > segmentId.getMaxId()) {
                switchSegment(segmentId);
                continue;
            }
            if (id >= segmentId.getLoadingId()) {
                loadNext(segmentId);
            }
            return id;
        }
    }

    @Override
    public List<Long> getIncrement(int size) {
        final List<Long> ids = Lists.newArrayListWithExpectedSize(size);
        IntStream.range(0, size).forEach(e -> ids.add(getIncrement()));
        return ids;
    }

    private synchronized void loadNext(SegmentId used) {
        if (next == null && current == used) {
            log.info("loading next segmentId biz:{}", biz);
            next = CompletableFuture.supplyAsync(() -> segmentIdOptions.getNextSegmentId(biz));
        }
    }

    private synchronized void switchSegment(SegmentId used) {
        // Another thread has already replaced the segment this caller saw, so the caller only
        // retries.
        if (current != used) {
            return;
        }
        try {
            current = next == null ? segmentIdOptions.getNextSegmentId(biz) : next.join();
        } finally {
            // Cleared even when the fetch throws, so a failed background fetch is not reused and
            // the next switch fetches again.
            next = null;
        }
    }
}
