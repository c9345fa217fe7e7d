/*
 * Integration tests that boot the whole application with seeded data and call the /uniqueId
 * endpoints through MockMvc with a token. They check the following: increments continue across
 * calls, sequence ids have the expected shape and are distinct, reading a segment stores the new
 * maxId, a bad token gets the failure result, and a failing scheduled token refresh does not stop
 * later refreshes. All tests share one database.
 */
package com.spring.boxes.unique.mvc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.spring.boxes.unique.service.IUniqueIdMetaService;
import com.spring.boxes.unique.service.IUniqueIdTokenService;
import com.spring.boxes.unique.service.impl.UniqueIdTokenServiceImpl;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 测试数据由 test-data.sql 在启动时写入，token 在启动1秒后首次加载
 */
@SpringBootTest(properties = "spring.sql.init.data-locations=classpath:test-data.sql")
@AutoConfigureMockMvc
class UniqueIdControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private IUniqueIdTokenService uniqueIdTokenService;

    @Autowired
    private IUniqueIdMetaService uniqueIdMetaService;

    @BeforeEach
    void awaitTokens() throws InterruptedException {
        // Polls every 100 ms for up to 120 s (120e9 ns). The assert after the loop turns a timeout
        // into a clear failure instead of later 500 replies.
        final long deadline = System.nanoTime() + 120_000_000_000L;
        while (!uniqueIdTokenService.allow("test_segment", "test_token") && System.nanoTime() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(uniqueIdTokenService.allow("test_segment", "test_token"), "tokens not loaded");
    }

    private JsonNode call(String path, String biz) throws Exception {
        // Expects code 200 and returns only the data node, so a refused call fails inside this
        // helper.
        final String body = mockMvc.perform(get("/uniqueId/" + path).param("biz", biz).param("token", "test_token"))
                .andExpect(jsonPath("$.code").value(200))
                .andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(body).get("data");
    }

    @Test
    void getIncrementReturnsNextId() throws Exception {
        // Two calls in a row on one business must give consecutive ids.
        assertThat(call("getIncrement", "test_increment").asLong()).isEqualTo(1L);
        assertThat(call("getIncrement", "test_increment").asLong()).isEqualTo(2L);
    }

    @Test
    void batchGetIncrementContinuesAcrossCallsAndSegments() throws Exception {
        // Every id satisfies id % 3 == 2, and the second batch continues from 8 instead of
        // starting again.
        assertThat(call("batch/getIncrement?size=3", "test_batch_increment").toString()).isEqualTo("[2,5,8]");
        assertThat(call("batch/getIncrement?size=4", "test_batch_increment").toString()).isEqualTo("[11,14,17,20]");
    }

    @Test
    void getSequenceReturnsSnowflakeId() throws Exception {
        // Only the shape is checked: 15 to 19 decimal digits.
        assertThat(call("getSequence", "test_sequence").asText()).matches("\\d{15,19}");
    }

    @Test
    void batchGetSequenceReturnsDistinctIds() throws Exception {
        // Any repeated id would leave the set with fewer than 50 entries.
        final Set<String> ids = new HashSet<>();
        call("batch/getSequence?size=50", "test_sequence").forEach(id -> ids.add(id.asText()));
        assertThat(ids).hasSize(50);
    }

    @Test
    void getSegmentIdReservesNextSegment() throws Exception {
        final JsonNode segment = call("getSegmentId", "test_segment");
        // The seeded row fixes these values, and the stored maxId must already show the reserved
        // range.
        assertThat(segment.get("currentId").asLong()).isEqualTo(100L);
        assertThat(segment.get("maxId").asLong()).isEqualTo(150L);
        assertThat(segment.get("loadingId").asLong()).isEqualTo(110L);
        assertThat(uniqueIdMetaService.queryByBiz("test_segment").getMaxId()).isEqualTo(150L);
    }

    @Test
    void wrongTokenIsRefused() throws Exception {
        // Sent directly because call() expects code 200.
        mockMvc.perform(get("/uniqueId/getIncrement").param("biz", "test_increment").param("token", "wrong"))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.message").value("Token授权失败"))
                .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void failedTokenRefreshKeepsTokensAndLaterRefreshesRun() {
        // Unwraps the Spring proxy and spies on the real bean, so that bizTokenList fails once and
        // then runs for real.
        final UniqueIdTokenServiceImpl service = spy(AopTestUtils.<UniqueIdTokenServiceImpl>getUltimateTargetObject(uniqueIdTokenService));
        doThrow(new IllegalStateException("数据库暂时不可用")).doCallRealMethod().when(service).bizTokenList();
        final ScheduledExecutorService executor = mock(ScheduledExecutorService.class);
        // The static mock hands init() a mock executor, so the test can capture the scheduled task
        // instead of waiting for it.
        try (MockedStatic<Executors> executors = mockStatic(Executors.class)) {
            executors.when(Executors::newSingleThreadScheduledExecutor).thenReturn(executor);
            service.init();
        }
        final ArgumentCaptor<Runnable> refresh = ArgumentCaptor.forClass(Runnable.class);
        verify(executor).scheduleAtFixedRate(refresh.capture(), eq(1L), eq(60L), eq(TimeUnit.SECONDS));
        // 抛出异常的一次刷新会让调度器停止之后的所有刷新
        refresh.getValue().run();
        // The first run meets the injected failure. It must not throw, or the test fails, and
        // tokens loaded earlier must still be accepted.
        assertTrue(service.allow("test_segment", "test_token"));
        // The second run calls the real method, and two recorded calls show the task still works.
        refresh.getValue().run();
        verify(service, times(2)).bizTokenList();
    }
}
