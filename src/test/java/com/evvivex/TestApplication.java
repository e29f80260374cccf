package com.evvivex;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The tests' Spring Boot application: the library's configuration, scanned from com.evvivex.
 */
@SpringBootApplication
public class TestApplication {
}
