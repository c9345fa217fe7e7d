/*
 * Contract for ordered, increasing numeric ids, fetched one at a time or in batches.
 */
package com.spring.boxes.unique;

import java.util.List;

/**
 * 有序自增id
 */
public interface Increment {

    Long getIncrement();

    List<Long> getIncrement(int size);
}
