-- Station store of the web UI (SourceSpringConfig): stations, their capabilities and their display names per locale.
-- Idempotent.

CREATE SEQUENCE IF NOT EXISTS public.hibernate_sequence START 1 INCREMENT 1;

CREATE TABLE IF NOT EXISTS public.station_data (
    id             BIGINT PRIMARY KEY,
    station_name   VARCHAR(255) UNIQUE,
    station_type   VARCHAR(255),
    station_class  VARCHAR(255),
    altitude       DOUBLE PRECISION NOT NULL,
    sensor_height  DOUBLE PRECISION NOT NULL,
    lat            DOUBLE PRECISION NOT NULL,
    lon            DOUBLE PRECISION NOT NULL,
    station_number INTEGER NOT NULL,
    wmo_number     INTEGER NOT NULL,
    updated        TIMESTAMP
);

CREATE TABLE IF NOT EXISTS public.component_model (
    id             BIGINT PRIMARY KEY,
    name           VARCHAR(255) UNIQUE,
    bundle_key     VARCHAR(255),
    image_path     VARCHAR(255),
    obs_unit       VARCHAR(255),
    obs_interval   INTEGER,
    obs_variable   VARCHAR(255),
    statistic_name VARCHAR(255),
    obs_height     DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS public.components_of_station (
    station_id   BIGINT NOT NULL REFERENCES public.station_data (id),
    component_id BIGINT NOT NULL REFERENCES public.component_model (id),
    PRIMARY KEY (station_id, component_id)
);

CREATE TABLE IF NOT EXISTS public.station_display_name (
    id           BIGINT PRIMARY KEY,
    station_data BIGINT REFERENCES public.station_data (id),
    locale       VARCHAR(50),
    display_name VARCHAR(255)
);
