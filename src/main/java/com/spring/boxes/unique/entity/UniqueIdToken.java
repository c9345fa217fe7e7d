/*
 * MyBatis-Plus entity for table unique_id_token, where each row pairs a business type with an
 * access token. Lombok generates accessors, equality and a string form, and the chained setters
 * return the object so several setters can be called in one expression.
 */
package com.spring.boxes.unique.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@TableName("unique_id_token")
@ApiModel(value = "UniqueIdToken对象", description = "id授权token表")
public class UniqueIdToken implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "自增主键")
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty(value = "业务类型")
    @TableField("biz_type")
    private String bizType;

    @ApiModelProperty(value = "授权token")
    @TableField("token")
    private String token;
}
