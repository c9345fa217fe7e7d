CREATE TABLE IF NOT EXISTS unique_id_meta (
    id          BIGINT       NOT NULL AUTO_INCREMENT COMMENT '自增主键',
    biz_type    VARCHAR(64)  NOT NULL COMMENT '业务类型，唯一',
    begin_id    BIGINT       NOT NULL DEFAULT 0 COMMENT '开始id，仅记录初始值，无其他含义。初始化时begin_id和max_id应相同',
    max_id      BIGINT       NOT NULL DEFAULT 0 COMMENT '当前最大id',
    step        INT          NOT NULL COMMENT '步长',
    delta       INT          NOT NULL DEFAULT 1 COMMENT '每次id增量',
    remainder   INT          NOT NULL DEFAULT 0 COMMENT '余数',
    create_time DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    update_time DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '更新时间',
    version     BIGINT       NOT NULL DEFAULT 0 COMMENT '版本号',
    PRIMARY KEY (id),
    UNIQUE KEY uk_biz_type (biz_type)
) COMMENT 'id单号元数据表(唯一id生成器)';

CREATE TABLE IF NOT EXISTS unique_id_token (
    id       BIGINT       NOT NULL AUTO_INCREMENT COMMENT '自增主键',
    biz_type VARCHAR(64)  NOT NULL COMMENT '业务类型',
    token    VARCHAR(255) NOT NULL COMMENT '授权token',
    PRIMARY KEY (id)
) COMMENT 'id单号token表(客户端授权)';
