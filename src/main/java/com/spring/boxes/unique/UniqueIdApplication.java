/*
 * Boot entry point that starts the Spring application and registers the MyBatis mapper interfaces
 * found in the mapper package.
 */
package com.spring.boxes.unique;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 唯一id服务启动类
 */
@SpringBootApplication
@MapperScan("com.spring.boxes.unique.mapper")
public class UniqueIdApplication {

    public static void main(String[] args) {
        SpringApplication.run(UniqueIdApplication.class, args);
    }
}
