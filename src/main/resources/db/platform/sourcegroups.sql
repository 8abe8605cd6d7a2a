CREATE SCHEMA IF NOT EXISTS platform;

-- One row per version of a source group; content holds the group JSON.
CREATE TABLE IF NOT EXISTS platform.sourcegroup (
    id varchar(64) NOT NULL,
    namespace varchar(255) NOT NULL,
    valid_from timestamp NOT NULL,
    content text NOT NULL,
    PRIMARY KEY (id, namespace, valid_from)
);
