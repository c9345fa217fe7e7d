package com.spring.boxes.unique.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.spring.boxes.unique.entity.UniqueIdMeta;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * id单号元数据表(唯一id生成器) Mapper 接口
 * </p>
 */
@Repository
public interface UniqueIdMetaMapper extends BaseMapper<UniqueIdMeta> {

}
