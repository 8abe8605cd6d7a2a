CREATE SCHEMA IF NOT EXISTS platform;

CREATE TABLE IF NOT EXISTS platform.alert (
    id varchar(64) NOT NULL PRIMARY KEY,
    created timestamp,
    version bigint,
    content text,
    occurred timestamp NOT NULL,
    is_active boolean NOT NULL,
    is_acknowledged boolean NOT NULL,
    code varchar(255) NOT NULL,
    severity integer NOT NULL,
    source_id varchar(64) NOT NULL
);
CREATE INDEX IF NOT EXISTS alert_idx1 ON platform.alert (occurred);
CREATE INDEX IF NOT EXISTS alert_idx2 ON platform.alert (is_active, is_acknowledged);
CREATE INDEX IF NOT EXISTS alert_idx3 ON platform.alert (code);
CREATE INDEX IF NOT EXISTS alert_idx4 ON platform.alert (severity);
CREATE INDEX IF NOT EXISTS alert_idx5 ON platform.alert (source_id);
