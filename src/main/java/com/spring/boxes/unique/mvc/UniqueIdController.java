/*
 * Exposes the id generators over HTTP GET: each handler passes the biz and token request values to
 * UniqueIdServer and wraps the result in HttpResult.success. Any exception thrown inside a handler
 * is logged with its stack trace and its message is returned through HttpResult.failure, so the
 * caller gets an HttpResult body instead of the exception leaving the handler.
 */
package com.spring.boxes.unique.mvc;

import com.spring.boxes.unique.HttpResult;
import com.spring.boxes.unique.factory.UniqueIdServer;
import com.spring.boxes.unique.segment.SegmentId;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/uniqueId/")
public class UniqueIdController {

    @Autowired
    private UniqueIdServer uniqueIdServer;

    /**
     * 获取自增id
     */
    @GetMapping("getIncrement")
    public HttpResult<?> getIncrement(String biz, String token) {
        // The segment, sequence and batch handlers below repeat this same catch, log and fail
        // shape, so a change to error reporting has to be made in each handler.
        try {
            final Long id = uniqueIdServer.getIncrement(biz, token);
            return HttpResult.success(id);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return HttpResult.failure(e.getLocalizedMessage());
        }
    }

    /**
     * 获取自增数字段号码
     */
    @GetMapping("getSegmentId")
    public HttpResult<?> getSegmentId(String biz, String token) {
        try {
            // The response carries the SegmentId object itself rather than one id drawn from it.
            final SegmentId segmentId = uniqueIdServer.getSegmentId(biz, token);
            return HttpResult.success(segmentId);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return HttpResult.failure(e.getLocalizedMessage());
        }
    }

    @GetMapping("getSequence")
    public HttpResult<?> getSequence(String biz, String token) {
        try {
            final String sequence = uniqueIdServer.getSequence(biz, token);
            return HttpResult.success(sequence);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return HttpResult.failure(e.getLocalizedMessage());
        }
    }

    /**
     * size is a primitive int bound from the request and passed through unchanged along with biz
     * and token.
     */
    @GetMapping("/batch/getIncrement")
    public HttpResult<?> getIncrement(String biz, String token, int size) {
        try {
            final List<Long> ids = uniqueIdServer.getIncrement(biz, token, size);
            return HttpResult.success(ids);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return HttpResult.failure(e.getLocalizedMessage());
        }
    }

    @GetMapping("/batch/getSequence")
    public HttpResult<?> getSequence(String biz, String token, int size) {
        try {
            final List<String> sequences = uniqueIdServer.getSequence(biz, token, size);
            return HttpResult.success(sequences);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return HttpResult.failure(e.getLocalizedMessage());
        }
    }

}
