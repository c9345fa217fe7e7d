/*
 * Reads the id metadata row for a business key and advances its maxId, where updateMaxId reports
 * whether the optimistic write matched.
 */
package com.spring.boxes.unique.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.spring.boxes.unique.entity.UniqueIdMeta;

/**
 * <p>
 * id单号元数据表(唯一id生成器) 服务类
 * </p>
 */
public interface IUniqueIdMetaService extends IService<UniqueIdMeta> {

    /**
     * biz查询
     */
    UniqueIdMeta queryByBiz(String biz);

    boolean updateMaxId(Long id, Long newMaxId, Long oldMaxId, Long version, String biz);
}
