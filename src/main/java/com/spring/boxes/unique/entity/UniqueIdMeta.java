/*
 * Maps one row of the unique_id_meta table, one per business type, to a Java object through
 * MyBatis-Plus, with Lombok generating getters, chained setters, equals, hashCode and toString.
 */
package com.spring.boxes.unique.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Chained accessors make each setter return this, so a row can be built as new
 * UniqueIdMeta().setBiz(b).setStep(n).setDelta(d).
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@TableName("unique_id_meta")
@ApiModel(value = "UniqueIdMeta对象", description = "id信息表")
public class UniqueIdMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database's auto-increment fills the key on insert, so it stays null until the row is
     * saved.
     */
    @ApiModelProperty(value = "自增主键")
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * The field name differs from its column, so only the TableField mapping binds biz to
     * biz_type.
     */
    @ApiModelProperty(value = "业务类型，唯一")
    @TableField("biz_type")
    private String biz;

    /**
     * At initialization beginId should equal maxId; after that only maxId moves.
     */
    @ApiModelProperty(value = "开始id，仅记录初始值，无其他含义。初始化时begin_id和max_id应相同")
    @TableField("begin_id")
    private Long beginId;

    @ApiModelProperty(value = "当前最大id")
    @TableField("max_id")
    private Long maxId;

    @ApiModelProperty(value = "步长")
    @TableField("step")
    private Integer step;

    @ApiModelProperty(value = "每次id增量")
    @TableField("delta")
    private Integer delta;

    @ApiModelProperty(value = "余数")
    @TableField("remainder")
    private Integer remainder;

    @ApiModelProperty(value = "创建时间")
    @TableField("create_time")
    private LocalDateTime createTime;

    @ApiModelProperty(value = "更新时间")
    @TableField("update_time")
    private LocalDateTime updateTime;

    @ApiModelProperty(value = "版本号")
    @TableField("version")
    private Long version;


}
