/*
 * Generates ids with the MyBatis-Plus IdWorker, as numbers or strings; the batch methods call the
 * single-id method batchSize times and collect the results in order.
 */
package com.spring.boxes.unique.factory.support.snowflake;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.google.common.collect.Lists;
import com.spring.boxes.unique.UniqueId;

import java.util.List;
import java.util.stream.IntStream;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * baomidou IdWorker 雪花算法
 *
 **/
// 需要时注入到spring中
@Lazy
@Service
@Slf4j
public class SnowflakeService implements UniqueId {

    public Long getIncrement() {
        return IdWorker.getId();
    }

    @Override
    public String getSequence() {
        return IdWorker.getIdStr();
    }

    public List<Long> getIncrement(int batchSize) {
        // A batchSize of zero gives an empty list; a negative one makes Guava's sizing call throw
        // IllegalArgumentException.
        final List<Long> list = Lists.newArrayListWithExpectedSize(batchSize);
        IntStream.range(0, batchSize).forEach(e -> list.add(getIncrement()));
        return list;
    }

    @Override
    public List<String> getSequence(int batchSize) {
        final List<String> list = Lists.newArrayListWithExpectedSize(batchSize);
        IntStream.range(0, batchSize).forEach(e -> list.add(getSequence()));
        return list;
    }
}
