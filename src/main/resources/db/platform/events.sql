CREATE SCHEMA IF NOT EXISTS platform;

CREATE TABLE IF NOT EXISTS platform.event (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    version bigint,
    content text,
    occurred timestamp NOT NULL,
    event_type varchar(32) NOT NULL,
    severity integer,
    source varchar(255)
);
CREATE INDEX IF NOT EXISTS event_idx1 ON platform.event (occurred);
CREATE INDEX IF NOT EXISTS event_idx2 ON platform.event (event_type);
CREATE INDEX IF NOT EXISTS event_idx3 ON platform.event (severity);
CREATE INDEX IF NOT EXISTS event_idx4 ON platform.event (source);

CREATE TABLE IF NOT EXISTS platform.subscription (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    version bigint,
    content text
);
CREATE INDEX IF NOT EXISTS subscription_idx1 ON platform.subscription (created);

CREATE TABLE IF NOT EXISTS platform.trigger_data (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    version bigint,
    content text
);
CREATE INDEX IF NOT EXISTS trigger_idx1 ON platform.trigger_data (created);
