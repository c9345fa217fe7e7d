/*
 * Supplies the next id segment for a business, with a retry count for update conflicts.
 */
package com.spring.boxes.unique.segment;

/**
 * id分段获取
 */
public interface SegmentIdOptions {

    /**
     * 乐观锁冲突时默认重试次数
     */
    int DEFAULT_RETRY_TIMES = 3;

    SegmentId getNextSegmentId(String biz);

    default int defaultRetryTimes() {
        return DEFAULT_RETRY_TIMES;
    }
}
