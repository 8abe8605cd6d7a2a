-- Identities, their password history and the identity and password configuration (identity-pu).
CREATE SCHEMA IF NOT EXISTS identity;

CREATE TABLE IF NOT EXISTS identity.identity (
    id                    BIGSERIAL PRIMARY KEY,
    email                 VARCHAR(255) NOT NULL UNIQUE,
    state                 VARCHAR(20),
    failed_login_attempts INTEGER,
    failed_login_date     TIMESTAMP
);

CREATE TABLE IF NOT EXISTS identity.identity_password (
    identity_id BIGINT       NOT NULL REFERENCES identity.identity (id) ON DELETE CASCADE,
    password    VARCHAR(255) NOT NULL,
    salt        VARCHAR(512),
    updated     TIMESTAMP,
    PRIMARY KEY (identity_id, password)
);

CREATE TABLE IF NOT EXISTS identity.identity_config (
    id                           BIGINT PRIMARY KEY,
    lock_on_failure              BOOLEAN,
    lock_on_failure_max_attempts INTEGER,
    lock_time                    INTEGER,
    password_validity_time       INTEGER
);

CREATE TABLE IF NOT EXISTS identity.password_config (
    id                   BIGINT PRIMARY KEY,
    regex                VARCHAR(1024),
    req_letter           BOOLEAN,
    req_lower_upper      BOOLEAN,
    req_digit            BOOLEAN,
    req_special          BOOLEAN,
    min_length           INTEGER,
    max_length           INTEGER,
    nb_password_to_check INTEGER
);
