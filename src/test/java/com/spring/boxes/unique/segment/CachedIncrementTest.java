/*
 * Tests CachedIncrement against an in-memory segment source built on SegmentIdService.toSegmentId.
 * One test checks that delta and remainder filtering survives segment switches. The other checks
 * that concurrent callers get rising ids with no id shared between them.
 */
package com.spring.boxes.unique.segment;

import static org.assertj.core.api.Assertions.assertThat;

import com.spring.boxes.unique.entity.UniqueIdMeta;
import com.spring.boxes.unique.factory.support.segment.SegmentIdService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class CachedIncrementTest {

    /**
     * 内存中的 unique_id_meta 一行，每次取分段 max_id += step
     */
    private static SegmentIdOptions segments(int step, int delta, int remainder) {
        final SegmentIdService segmentIdService = new SegmentIdService();
        final UniqueIdMeta meta = new UniqueIdMeta().setMaxId(0L).setStep(step).setDelta(delta).setRemainder(remainder);
        return biz -> {
            // Guards the shared row, because segments are also fetched on threads of the
            // background pool.
            synchronized (meta) {
                meta.setMaxId(meta.getMaxId() + step);
                return segmentIdService.toSegmentId(meta);
            }
        };
    }

    @Test
    void idsHonourDeltaAndRemainderAcrossSegments() {
        final CachedIncrement increment = new CachedIncrement("test", segments(10, 3, 2));
        // Step 10, delta 3, remainder 2: every id must keep id % 3 == 2 as the run passes from one
        // segment into the next.
        assertThat(increment.getIncrement(8)).containsExactly(2L, 5L, 8L, 11L, 14L, 17L, 20L, 23L);
    }

    @Test
    void concurrentCallersNeverShareAnIdAndEachSeesRisingIds() throws Exception {
        // A step of 7 over 2000 draws means about 286 segments, so switches and background fetches
        // happen very often.
        final CachedIncrement increment = new CachedIncrement("test", segments(7, 1, 0));
        final ExecutorService pool = Executors.newFixedThreadPool(4);
        final List<Future<List<Long>>> futures = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            futures.add(pool.submit(() -> increment.getIncrement(500)));
        }
        final Set<Long> all = new HashSet<>();
        for (Future<List<Long>> future : futures) {
            final List<Long> ids = future.get();
            // Each caller's own ids must rise even while other threads switch segments.
            assertThat(ids).isSorted().doesNotHaveDuplicates();
            all.addAll(ids);
        }
        pool.shutdown();
        // Four callers times 500 ids: an id given to two callers would leave fewer than 2000
        // distinct values.
        assertThat(all).hasSize(2000);
    }
}
