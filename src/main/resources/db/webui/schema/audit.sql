-- Authentication audit records (audit-pu).
CREATE SCHEMA IF NOT EXISTS audit;

CREATE SEQUENCE IF NOT EXISTS public.audit_sequence START WITH 1000 INCREMENT BY 1;

CREATE TABLE IF NOT EXISTS audit.authentication_audit (
    id                   BIGINT PRIMARY KEY,
    auth_result          VARCHAR(50),
    session_id           VARCHAR(255),
    username             VARCHAR(255),
    application_name     VARCHAR(255),
    client_host          VARCHAR(255),
    audit_message        TEXT,
    exception_class_name VARCHAR(255),
    audit_timestamp      TIMESTAMP NOT NULL,
    code                 VARCHAR(255)
);

CREATE INDEX IF NOT EXISTS authentication_audit_timestamp_idx ON audit.authentication_audit (audit_timestamp);

CREATE TABLE IF NOT EXISTS audit.authentication_audit_custom_data (
    authentication_audit_id BIGINT       NOT NULL REFERENCES audit.authentication_audit (id) ON DELETE CASCADE,
    custom_data_key         VARCHAR(255) NOT NULL,
    custom_data_value       TEXT,
    PRIMARY KEY (authentication_audit_id, custom_data_key)
);
