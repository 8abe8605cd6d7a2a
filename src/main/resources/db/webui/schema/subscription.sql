-- View contexts, their subscriptions and the sources known to them (subscription-pu).
CREATE SCHEMA IF NOT EXISTS subscription;

CREATE SEQUENCE IF NOT EXISTS public.subscription_sequence START WITH 1 INCREMENT BY 1;

CREATE TABLE IF NOT EXISTS subscription.view_context (
    id              BIGINT PRIMARY KEY,
    code            VARCHAR(255) NOT NULL UNIQUE,
    description     VARCHAR(1024),
    lower_left_x    DOUBLE PRECISION,
    lower_left_y    DOUBLE PRECISION,
    upper_right_x   DOUBLE PRECISION,
    upper_right_y   DOUBLE PRECISION,
    source_group_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS subscription.view_context_map_context (
    view_context_id BIGINT NOT NULL REFERENCES subscription.view_context (id) ON DELETE CASCADE,
    map_context_id  BIGINT NOT NULL,
    PRIMARY KEY (view_context_id, map_context_id)
);

CREATE TABLE IF NOT EXISTS subscription.view_context_subscription (
    id                            BIGINT PRIMARY KEY,
    code                          VARCHAR(255) NOT NULL UNIQUE,
    description                   VARCHAR(1024),
    application_subscription_code VARCHAR(255),
    organization_code             VARCHAR(255),
    view_context_id               BIGINT,
    start_date                    TIMESTAMP,
    end_date                      TIMESTAMP
);

CREATE TABLE IF NOT EXISTS subscription.source (
    id        BIGINT PRIMARY KEY,
    code      VARCHAR(255) NOT NULL UNIQUE,
    type_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS subscription.source_display_name (
    id           BIGINT PRIMARY KEY,
    source_id    BIGINT NOT NULL REFERENCES subscription.source (id) ON DELETE CASCADE,
    locale       VARCHAR(50),
    display_name VARCHAR(255)
);
