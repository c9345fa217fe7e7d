package com.spring.boxes.unique.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.spring.boxes.unique.entity.UniqueIdToken;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * id单号token表(客户端授权) Mapper 接口
 * </p>
 */
@Repository
public interface UniqueIdTokenMapper extends BaseMapper<UniqueIdToken> {

}
