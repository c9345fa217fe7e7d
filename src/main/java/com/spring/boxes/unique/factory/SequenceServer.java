/*
 * Supplies the base factory's Sequence for any business key by returning the one injected
 * SnowflakeService bean.
 */
package com.spring.boxes.unique.factory;

import com.spring.boxes.unique.Sequence;
import com.spring.boxes.unique.factory.support.snowflake.SnowflakeService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 有序唯一id服务，基于雪花算法
 *
 */
@Slf4j
@Lazy
@Service
public class SequenceServer extends AbstractUniqueIdFactory<Sequence> {

    @Autowired
    private SnowflakeService snowflakeService;

    /**
     * The biz argument is ignored here, so every business key gets the same snowflake generator
     * instance.
     */
    @Override
    public Sequence createUnique(String biz) {
        return snowflakeService;
    }
}
