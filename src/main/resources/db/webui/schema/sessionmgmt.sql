-- Persisted and archived user sessions (session-pu).
CREATE SCHEMA IF NOT EXISTS sessionmgmt;

CREATE TABLE IF NOT EXISTS sessionmgmt.user_session (
    id                        VARCHAR(255) PRIMARY KEY,
    start_timestamp           TIMESTAMP,
    stop_timestamp            TIMESTAMP,
    last_access_time          TIMESTAMP,
    timeout                   BIGINT,
    expired                   BOOLEAN,
    host                      VARCHAR(255),
    user_name                 VARCHAR(255),
    name_id                   VARCHAR(255),
    application_code          VARCHAR(255),
    authenticated             BOOLEAN,
    primary_organization_code VARCHAR(255),
    view_context_code         VARCHAR(255),
    xsrf_token                VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS sessionmgmt.archived_user_session (
    id                        VARCHAR(255) PRIMARY KEY,
    start_timestamp           TIMESTAMP,
    stop_timestamp            TIMESTAMP,
    host                      VARCHAR(255),
    user_name                 VARCHAR(255),
    application_code          VARCHAR(255),
    primary_organization_code VARCHAR(255),
    view_context_code         VARCHAR(255)
);
