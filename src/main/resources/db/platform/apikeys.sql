CREATE SCHEMA IF NOT EXISTS platform;

CREATE TABLE IF NOT EXISTS platform.api_key (
    id varchar(64) PRIMARY KEY,
    created timestamp NOT NULL,
    secret varchar(255) NOT NULL,
    owner varchar(255),
    status varchar(16) NOT NULL
);
