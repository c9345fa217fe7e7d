/*
 * Serves as the entry point for id requests. Each public method first asks IUniqueIdTokenService
 * whether the token is allowed for the business key and throws IllegalArgumentException when it is
 * refused. Only then does it delegate to a generator. Increment and sequence ids come through the
 * factories' getUniqueId(biz), while segment requests go straight to SegmentIdService.
 */
package com.spring.boxes.unique.factory;

import com.spring.boxes.unique.factory.support.segment.SegmentIdService;
import com.spring.boxes.unique.segment.SegmentId;
import com.spring.boxes.unique.service.IUniqueIdTokenService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Slf4j
@Lazy
@Service
public class UniqueIdServer {

    @Autowired
    private SequenceServer sequenceServer;

    @Autowired
    private IncrementServer incrementServer;

    @Autowired
    private SegmentIdService segmentIdService;

    @Autowired
    private IUniqueIdTokenService uniqueIdTokenService;

    /**
     * Returns one ordered numeric id from the Increment built for biz.
     */
    public Long getIncrement(String biz, String token) {
        if (!uniqueIdTokenService.allow(biz, token)) {
            throw new IllegalArgumentException("Token授权失败");
        }
        return incrementServer.getUniqueId(biz).getIncrement();
    }

    /**
     * The size argument is passed unchanged to the Increment, which decides how the batch is
     * filled.
     */
    public List<Long> getIncrement(String biz, String token, int size) {
        if (!uniqueIdTokenService.allow(biz, token)) {
            throw new IllegalArgumentException("Token授权失败");
        }
        return incrementServer.getUniqueId(biz).getIncrement(size);
    }

    /**
     * Sequence ids come back as strings from the snowflake generator that all business keys share.
     */
    public String getSequence(String biz, String token) {
        if (!uniqueIdTokenService.allow(biz, token)) {
            throw new IllegalArgumentException("Token授权失败");
        }
        return sequenceServer.getUniqueId(biz).getSequence();
    }

    public List<String> getSequence(String biz, String token, int size) {
        if (!uniqueIdTokenService.allow(biz, token)) {
            throw new IllegalArgumentException("Token授权失败");
        }
        return sequenceServer.getUniqueId(biz).getSequence(size);
    }

    /**
     * Returns a whole segment rather than single ids, taken from SegmentIdService without going
     * through a factory.
     */
    public SegmentId getSegmentId(String biz, String token) {
        if (!uniqueIdTokenService.allow(biz, token)) {
            throw new IllegalArgumentException("Token授权失败");
        }
        return segmentIdService.getNextSegmentId(biz);
    }
}
