/*
 * Unit tests for SegmentIdService that use a mocked metadata service. An unknown business is
 * refused with IllegalArgumentException. A business whose max-id update keeps failing gives up
 * with IllegalStateException after exactly the retry count.
 */
package com.spring.boxes.unique.factory.support.segment;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.spring.boxes.unique.entity.UniqueIdMeta;
import com.spring.boxes.unique.service.IUniqueIdMetaService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.junit.jupiter.MockitoExtension;

@ExtendWith(MockitoExtension.class)
class SegmentIdServiceTest {

    @Mock
    private IUniqueIdMetaService uniqueIdMetaService;

    @InjectMocks
    private SegmentIdService segmentIdService;

    @Test
    void unknownBizIsRefused() {
        // queryByBiz is not stubbed, so the Mockito mock returns null, and the service has to
        // treat that as an unknown business.
        assertThatThrownBy(() -> segmentIdService.getNextSegmentId("missing"))
                .isInstanceOf(IllegalArgumentException.class)
                .hasMessage("can not find biz:missing");
    }

    @Test
    void givesUpAfterRetryTimesOfConflicts() {
        when(uniqueIdMetaService.queryByBiz("busy")).thenReturn(
                new UniqueIdMeta().setId(1L).setBiz("busy").setMaxId(0L).setStep(10).setVersion(0L));
        // Every update reports failure, as if another writer always won the version race.
        when(uniqueIdMetaService.updateMaxId(any(), any(), any(), any(), any())).thenReturn(false);
        assertThatThrownBy(() -> segmentIdService.getNextSegmentId("busy"))
                .isInstanceOf(IllegalStateException.class)
                .hasMessage("get next segmentId conflict");
        // The expected number of attempts comes from the service's own retry setting rather than a
        // literal.
        verify(uniqueIdMetaService, times(segmentIdService.defaultRetryTimes())).updateMaxId(any(), any(), any(), any(), any());
    }
}
