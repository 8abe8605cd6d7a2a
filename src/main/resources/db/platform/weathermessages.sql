CREATE SCHEMA IF NOT EXISTS platform;

CREATE TABLE IF NOT EXISTS platform.weather_message (
    id varchar(64) PRIMARY KEY,
    originator varchar(256) NOT NULL,
    content_type varchar(255) NOT NULL,
    encoding varchar(16) NOT NULL,
    observed timestamp NOT NULL,
    created timestamp NOT NULL,
    version integer NOT NULL,
    sequence_number bigint,
    content varchar(262144) NOT NULL,
    custom_data varchar(2048),
    CONSTRAINT weather_message_uq1 UNIQUE (originator, content_type, observed, version)
);
CREATE INDEX IF NOT EXISTS weather_message_idx1 ON platform.weather_message (originator);
CREATE INDEX IF NOT EXISTS weather_message_idx2 ON platform.weather_message (content_type);
CREATE INDEX IF NOT EXISTS weather_message_idx3 ON platform.weather_message (observed);
CREATE INDEX IF NOT EXISTS weather_message_idx4 ON platform.weather_message (created);

CREATE TABLE IF NOT EXISTS platform.weather_message_filter (
    id varchar(64) PRIMARY KEY,
    created timestamp NOT NULL,
    content varchar(262144) NOT NULL,
    content_hash varchar(64) NOT NULL
);
CREATE INDEX IF NOT EXISTS weather_message_filter_idx1 ON platform.weather_message_filter (content_hash);
CREATE INDEX IF NOT EXISTS weather_message_filter_idx2 ON platform.weather_message_filter (created);
