/*
 * Creates the Increment for a business key that the base factory hands out through
 * getUniqueId(biz). Each Increment is a CachedIncrement built from the shared SegmentIdOptions
 * bean.
 */
package com.spring.boxes.unique.factory;

import com.spring.boxes.unique.Increment;
import com.spring.boxes.unique.segment.CachedIncrement;
import com.spring.boxes.unique.segment.SegmentIdOptions;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 有序自增id服务，需保证同一业务下使用相同的业务类型
 *
 */
@Slf4j
@Lazy
@Service
public class IncrementServer extends AbstractUniqueIdFactory<Increment> {

    @Autowired
    private SegmentIdOptions segmentIdOptions;

    /**
     * Each call builds a new CachedIncrement for biz, and all of them share the same injected
     * options.
     */
    @Override
    public Increment createUnique(String biz) {
        return new CachedIncrement(biz, segmentIdOptions);
    }
}
