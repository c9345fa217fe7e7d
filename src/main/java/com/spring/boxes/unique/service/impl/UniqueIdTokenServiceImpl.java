/*
 * Authorises requests by checking a biz and token pair against an in-memory map of business keys
 * to allowed tokens. A single scheduled thread, started after construction, rebuilds that map from
 * the token table every 60 seconds, starting one second in, so until the first load finishes allow
 * returns false for every pair.
 */
package com.spring.boxes.unique.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Maps;
import com.spring.boxes.unique.entity.UniqueIdToken;
import com.spring.boxes.unique.mapper.UniqueIdTokenMapper;
import com.spring.boxes.unique.service.IUniqueIdTokenService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <p>
 * id单号token表(客户端授权) 服务实现类
 * </p>
 */
@Slf4j
@Lazy
@Service
public class UniqueIdTokenServiceImpl extends ServiceImpl<UniqueIdTokenMapper, UniqueIdToken> implements IUniqueIdTokenService {

    /**
     * Replaced by a newly built map on each refresh rather than edited in place.
     */
    private static Map<String, Set<String>> BIZ_TOKEN_CACHE = Maps.newHashMap();

    @Override
    public boolean allow(String biz, String token) {
        if (StringUtils.isBlank(biz) || StringUtils.isBlank(token)) {
            return false;
        }
        final Set<String> bizTokens = BIZ_TOKEN_CACHE.get(biz);
        // A biz with no loaded tokens yields null here and is rejected.
        if (CollectionUtils.isEmpty(bizTokens)) {
            return false;
        }
        return bizTokens.contains(token);
    }


    @PostConstruct
    public void init() {
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            // The catch keeps the task scheduled, since a scheduled executor suppresses later runs
            // once a run throws; the previous map stays because the assignment is skipped.
            try {
                BIZ_TOKEN_CACHE = bizTokenList();
            } catch (Exception e) {
                log.error("刷新token缓存失败, 保留上次的token", e);
            }
        }, 1, 60, TimeUnit.SECONDS);
    }

    /**
     * 业务和token对应, 1:n
     */
    public Map<String, Set<String>> bizTokenList() {
        final List<UniqueIdToken> list = this.list();
        if (CollectionUtils.isEmpty(list)) {
            return Maps.newHashMap();
        }
        final Map<String, Set<String>> map = Maps.newHashMapWithExpectedSize(100);
        for (UniqueIdToken uniqueIdToken : list) {
            final String biz = uniqueIdToken.getBizType();
            // Rows (order,a), (order,b), (pay,c) give {order=[a,b], pay=[c]}; a repeated token for
            // one biz is stored once.
            final Set<String> tokens = map.getOrDefault(biz, new HashSet<>());
            tokens.add(uniqueIdToken.getToken());
            map.put(biz, tokens);
        }
        return map;
    }
}
