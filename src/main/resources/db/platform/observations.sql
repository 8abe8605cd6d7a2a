CREATE SCHEMA IF NOT EXISTS platform;

CREATE TABLE IF NOT EXISTS platform.observation (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    version bigint,
    content text,
    source_id varchar(64) NOT NULL,
    observed timestamp NOT NULL,
    latitude double precision,
    longitude double precision,
    altitude double precision,
    CONSTRAINT observation_uq1 UNIQUE (source_id, observed)
);
CREATE INDEX IF NOT EXISTS observation_idx2 ON platform.observation (latitude);
CREATE INDEX IF NOT EXISTS observation_idx3 ON platform.observation (longitude);
CREATE INDEX IF NOT EXISTS observation_idx4 ON platform.observation (altitude);

CREATE TABLE IF NOT EXISTS platform.observation_filter (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    version bigint,
    content varchar(262144),
    content_hash varchar(64)
);
CREATE INDEX IF NOT EXISTS observation_filter_idx1 ON platform.observation_filter (content_hash);
CREATE INDEX IF NOT EXISTS observation_filter_idx2 ON platform.observation_filter (created);
