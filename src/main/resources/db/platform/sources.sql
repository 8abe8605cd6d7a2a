CREATE SCHEMA IF NOT EXISTS platform;

CREATE TABLE IF NOT EXISTS platform.source (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    version bigint,
    content text,
    system_name varchar(255) NOT NULL,
    name varchar(255),
    CONSTRAINT source_uq1 UNIQUE (system_name)
);
CREATE INDEX IF NOT EXISTS source_idx1 ON platform.source (created);
CREATE INDEX IF NOT EXISTS source_idx2 ON platform.source (system_name);
CREATE INDEX IF NOT EXISTS source_idx3 ON platform.source (name);

CREATE TABLE IF NOT EXISTS platform.source_filter (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    content varchar(262144),
    content_hash varchar(64)
);
CREATE INDEX IF NOT EXISTS source_filter_idx1 ON platform.source_filter (content_hash);
