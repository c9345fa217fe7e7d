/*
 * Backs the segment allocator with MyBatis-Plus queries on the id metadata table: a lookup by biz
 * and a conditional update that only succeeds if the row is unchanged since it was read.
 */
package com.spring.boxes.unique.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.spring.boxes.unique.entity.UniqueIdMeta;
import com.spring.boxes.unique.mapper.UniqueIdMetaMapper;
import com.spring.boxes.unique.service.IUniqueIdMetaService;

import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <p>
 * id单号元数据表(唯一id生成器) 服务实现类
 * </p>
 */
@Slf4j
@Lazy
@Service
public class UniqueIdMetaServiceImpl extends ServiceImpl<UniqueIdMetaMapper, UniqueIdMeta> implements IUniqueIdMetaService {

    @Override
    public UniqueIdMeta queryByBiz(String biz) {
        LambdaQueryWrapper<UniqueIdMeta> wp = Wrappers.lambdaQuery();
        wp.eq(UniqueIdMeta::getBiz, biz);
        return this.getOne(wp);
    }

    @Override
    public boolean updateMaxId(Long id, Long newMaxId, Long oldMaxId, Long version, String biz) {
        LambdaUpdateWrapper<UniqueIdMeta> wp = Wrappers.lambdaUpdate();
        // Matching on the old maxId and version as well as id and biz makes the update hit no rows
        // once another writer has advanced the row; the version is bumped so each success
        // invalidates the version other readers hold.
        wp.eq(UniqueIdMeta::getId, id)
                .eq(UniqueIdMeta::getMaxId, oldMaxId)
                .eq(UniqueIdMeta::getVersion, version)
                .eq(UniqueIdMeta::getBiz, biz);
        wp.set(UniqueIdMeta::getMaxId, newMaxId)
                .set(UniqueIdMeta::getVersion, version + 1L)
                .set(UniqueIdMeta::getUpdateTime, LocalDateTime.now());
        // false here means no row matched, which the caller treats as a conflict and retries.
        return this.update(wp);
    }
}
