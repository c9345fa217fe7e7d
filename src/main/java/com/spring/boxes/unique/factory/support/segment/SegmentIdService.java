/*
 * Reserves the next block of ids for a business key by advancing its stored maxId with an
 * optimistic update, then turns the updated row into a SegmentId range. Each attempt rereads the
 * row, so a conflict with another writer is resolved by recomputing from fresh values until the
 * attempt limit runs out.
 */
package com.spring.boxes.unique.factory.support.segment;

import com.spring.boxes.unique.entity.UniqueIdMeta;
import com.spring.boxes.unique.segment.SegmentId;
import com.spring.boxes.unique.segment.SegmentIdOptions;
import com.spring.boxes.unique.service.IUniqueIdMetaService;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
public class SegmentIdService implements SegmentIdOptions {

    /**
     * id分段加载的步伐百分比，当分段区间号消耗20%时就准备获取新的id区间号
     */
    public static final int LOADING_PERCENT = 20;

    @Autowired
    private IUniqueIdMetaService uniqueIdMetaService;

    public SegmentId getNextSegmentId(String biz) {
        return getNextSegmentId(biz, defaultRetryTimes());
    }

    @Transactional(isolation = Isolation.READ_COMMITTED)
    public SegmentId getNextSegmentId(String biz, int retryTimes) {
        // With retryTimes of zero or less the loop body never runs and the method goes straight to
        // the IllegalStateException below.
        for (int i = 0; i < retryTimes; i++) {

            //取得间隔区间, 通过乐观锁更新最大值
            UniqueIdMeta uniqueIdMeta = uniqueIdMetaService.queryByBiz(biz);
            // A missing row fails at once rather than retrying, since rereading would not create
            // it.
            if (Objects.isNull(uniqueIdMeta)) {
                //取不到UniqueIdMeta说明biz_type错误，或者db配置错误
                throw new IllegalArgumentException("can not find biz:" + biz);
            }
            //计算新的最大值
            Long newMaxId = uniqueIdMeta.getMaxId() + uniqueIdMeta.getStep();
            Long oldMaxId = uniqueIdMeta.getMaxId();

            //乐观锁更新maxId
            boolean isOk = uniqueIdMetaService.updateMaxId(uniqueIdMeta.getId(), newMaxId, oldMaxId, uniqueIdMeta.getVersion(), uniqueIdMeta.getBiz());
            if (isOk) {
                // toSegmentId derives the range start as maxId minus step, so without this the
                // returned segment would be the previous range, which was already handed out.
                uniqueIdMeta.setMaxId(newMaxId);
                //更新成功,则将这个数据库uniqueIdMeta再转换成segmentId返回
                SegmentId segmentId = toSegmentId(uniqueIdMeta);
                log.info("getNextSegmentId success uniqueIdMeta:{} current:{}", uniqueIdMeta, segmentId);
                return segmentId;
            }
            //如果更新失败,则下一次循环再尝试一次,直到超过最大次数
            log.info("getNextSegmentId conflict uniqueIdMeta:{}", uniqueIdMeta);
        }
        throw new IllegalStateException("get next segmentId conflict");
    }

    public SegmentId toSegmentId(UniqueIdMeta idInfo) {
        SegmentId segmentId = new SegmentId();
        // Example: after advancing to maxId 1000 with step 100, currentId starts at 900, maxId is
        // 1000 and loadingId is 900 + 100 * 20 / 100 = 920; a null remainder becomes 0 and a null
        // delta becomes 1.
        segmentId.setCurrentId(new AtomicLong(idInfo.getMaxId() - idInfo.getStep()));
        segmentId.setMaxId(idInfo.getMaxId());
        segmentId.setRemainder(idInfo.getRemainder() == null ? 0 : idInfo.getRemainder());
        segmentId.setDelta(idInfo.getDelta() == null ? 1 : idInfo.getDelta());
        segmentId.setLoadingId(segmentId.getCurrentId().get() + idInfo.getStep() * LOADING_PERCENT / 100);
        return segmentId;
    }
}
