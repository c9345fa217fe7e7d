/*
 * Contract for unique string serial numbers, fetched one at a time or in batches.
 */
package com.spring.boxes.unique;

import java.util.List;

/**
 * 唯一序列号(字符串)
 */
public interface Sequence {

    String getSequence();

    List<String> getSequence(int size);
}
