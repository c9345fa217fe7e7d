package com.spring.boxes.unique.mvc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.spring.boxes.unique.service.IUniqueIdMetaService;
import com.spring.boxes.unique.service.IUniqueIdTokenService;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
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
        final long deadline = System.nanoTime() + 120_000_000_000L;
        while (!uniqueIdTokenService.allow("test_segment", "test_token") && System.nanoTime() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(uniqueIdTokenService.allow("test_segment", "test_token"), "tokens not loaded");
    }

    private JsonNode call(String path, String biz) throws Exception {
        final String body = mockMvc.perform(get("/uniqueId/" + path).param("biz", biz).param("token", "test_token"))
                .andExpect(jsonPath("$.code").value(200))
                .andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(body).get("data");
    }

    @Test
    void getIncrementReturnsNextId() throws Exception {
        assertThat(call("getIncrement", "test_increment").asLong()).isEqualTo(1L);
        assertThat(call("getIncrement", "test_increment").asLong()).isEqualTo(2L);
    }

    @Test
    void batchGetIncrementContinuesAcrossCallsAndSegments() throws Exception {
        assertThat(call("batch/getIncrement?size=3", "test_batch_increment").toString()).isEqualTo("[2,5,8]");
        assertThat(call("batch/getIncrement?size=4", "test_batch_increment").toString()).isEqualTo("[11,14,17,20]");
    }

    @Test
    void getSequenceReturnsSnowflakeId() throws Exception {
        assertThat(call("getSequence", "test_sequence").asText()).matches("\\d{15,19}");
    }

    @Test
    void batchGetSequenceReturnsDistinctIds() throws Exception {
        final Set<String> ids = new HashSet<>();
        call("batch/getSequence?size=50", "test_sequence").forEach(id -> ids.add(id.asText()));
        assertThat(ids).hasSize(50);
    }

    @Test
    void getSegmentIdReservesNextSegment() throws Exception {
        final JsonNode segment = call("getSegmentId", "test_segment");
        assertThat(segment.get("currentId").asLong()).isEqualTo(100L);
        assertThat(segment.get("maxId").asLong()).isEqualTo(150L);
        assertThat(segment.get("loadingId").asLong()).isEqualTo(110L);
        assertThat(uniqueIdMetaService.queryByBiz("test_segment").getMaxId()).isEqualTo(150L);
    }

    @Test
    void wrongTokenIsRefused() throws Exception {
        mockMvc.perform(get("/uniqueId/getIncrement").param("biz", "test_increment").param("token", "wrong"))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.message").value("Token授权失败"))
                .andExpect(jsonPath("$.data").doesNotExist());
    }
}
