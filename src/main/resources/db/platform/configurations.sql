CREATE SCHEMA IF NOT EXISTS platform;

CREATE TABLE IF NOT EXISTS platform.configuration (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    version bigint,
    content text,
    name varchar(255) NOT NULL,
    type varchar(255),
    major_version integer NOT NULL,
    configuration_version varchar(64) NOT NULL
);
CREATE INDEX IF NOT EXISTS configuration_idx1 ON platform.configuration (name, major_version);
