package com.spring.boxes.unique;

/**
 * 唯一id
 */
public interface UniqueId extends Sequence {

}
