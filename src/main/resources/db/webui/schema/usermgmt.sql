-- Users, organizations and memberships, roles and permissions, applications and their subscriptions,
-- user and organization preferences (user-pu).
CREATE SCHEMA IF NOT EXISTS usermgmt;

CREATE TABLE IF NOT EXISTS usermgmt.organization (
    id          BIGSERIAL PRIMARY KEY,
    code        VARCHAR(255) NOT NULL UNIQUE,
    description VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS usermgmt.users (
    id         BIGSERIAL PRIMARY KEY,
    username   VARCHAR(255) NOT NULL UNIQUE,
    email      VARCHAR(255),
    first_name VARCHAR(255),
    last_name  VARCHAR(255),
    city       VARCHAR(255),
    country    VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS usermgmt.permission (
    id          BIGSERIAL PRIMARY KEY,
    code        VARCHAR(255) NOT NULL UNIQUE,
    description VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS usermgmt.role (
    id          BIGSERIAL PRIMARY KEY,
    code        VARCHAR(255) NOT NULL UNIQUE,
    description VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS usermgmt.role_permission (
    role_id       BIGINT NOT NULL REFERENCES usermgmt.role (id) ON DELETE CASCADE,
    permission_id BIGINT NOT NULL REFERENCES usermgmt.permission (id) ON DELETE CASCADE,
    PRIMARY KEY (role_id, permission_id)
);

CREATE TABLE IF NOT EXISTS usermgmt.organization_membership (
    id              BIGSERIAL PRIMARY KEY,
    user_id         BIGINT NOT NULL REFERENCES usermgmt.users (id) ON DELETE CASCADE,
    organization_id BIGINT NOT NULL REFERENCES usermgmt.organization (id) ON DELETE CASCADE,
    rank            INTEGER,
    UNIQUE (user_id, organization_id)
);

CREATE TABLE IF NOT EXISTS usermgmt.organization_membership_role (
    organization_membership_id BIGINT NOT NULL REFERENCES usermgmt.organization_membership (id) ON DELETE CASCADE,
    role_id                    BIGINT NOT NULL REFERENCES usermgmt.role (id) ON DELETE CASCADE,
    PRIMARY KEY (organization_membership_id, role_id)
);

CREATE TABLE IF NOT EXISTS usermgmt.application (
    id          BIGSERIAL PRIMARY KEY,
    code        VARCHAR(255) NOT NULL UNIQUE,
    description VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS usermgmt.application_subscription (
    id                   BIGSERIAL PRIMARY KEY,
    code                 VARCHAR(255) NOT NULL UNIQUE,
    description          VARCHAR(1024),
    organization_id      BIGINT REFERENCES usermgmt.organization (id) ON DELETE CASCADE,
    application_id       BIGINT REFERENCES usermgmt.application (id) ON DELETE CASCADE,
    start_date           TIMESTAMP,
    end_date             TIMESTAMP,
    max_concurrent_users INTEGER
);

CREATE TABLE IF NOT EXISTS usermgmt.user_preference (
    id          BIGSERIAL PRIMARY KEY,
    user_id     BIGINT NOT NULL REFERENCES usermgmt.users (id) ON DELETE CASCADE,
    code        VARCHAR(255) NOT NULL,
    value       TEXT,
    description VARCHAR(1024),
    UNIQUE (user_id, code)
);

CREATE TABLE IF NOT EXISTS usermgmt.organization_preference (
    id              BIGSERIAL PRIMARY KEY,
    organization_id BIGINT NOT NULL REFERENCES usermgmt.organization (id) ON DELETE CASCADE,
    code            VARCHAR(255) NOT NULL,
    value           TEXT,
    description     VARCHAR(1024),
    UNIQUE (organization_id, code)
);
