package com.landetia.platform.services.application;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the platform services: every service of the default profile in one process, served below /api.
 */
@SpringBootApplication
@EnableScheduling
public class PlatformServicesApplication
{
    public static void main(String[] args)
    {
        SpringApplication.run(PlatformServicesApplication.class, args);
    }
}
