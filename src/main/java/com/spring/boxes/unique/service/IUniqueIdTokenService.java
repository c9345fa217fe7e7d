package com.spring.boxes.unique.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.spring.boxes.unique.entity.UniqueIdToken;

/**
 * <p>
 * id单号token表(客户端授权) 服务类
 * </p>
 */
public interface IUniqueIdTokenService extends IService<UniqueIdToken> {

    /**
     * 检查授权
     */
    boolean allow(String biz, String token);

}
